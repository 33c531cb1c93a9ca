/*
 * Stores and reads Light rows through an ORMLite DAO taken from the shared DatabaseHelper
 * singleton, so all instances use the same cached DAO. addLight and updateLight reset the checked
 * flag before saving. addLight also scans every stored light first and skips any light whose
 * lightId is already saved. Each SQLException is printed and replaced by a fallback result: -1 for
 * writes and null for single lookups.
 */
package com.priredex.blelight_ch.data.ormlite.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.ormlite.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LightDao {
	private DatabaseHelper helper;
	private Dao<Light, Integer> lightDao;
	private Context context;

	public LightDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getInstance(context);
			lightDao = helper.getDao(Light.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否有了这个灯
	 */
	private boolean hasLight(Light light) {
		// This is a linear scan over every stored row. A light counts as a duplicate when its
		// lightId string equals one already saved.
		String id = light.getLightId();
		List<Light> list = getAllLights();
		for (Light l : list) {
			if (id.equals(l.getLightId())) {
				Logger.info("已经有该灯了，不用添加了");
				return true;
			}
		}
		return false;
	}

	public int addLight(Light light) {
		try {
			light.setChecked(false);
			if (!hasLight(light)) {
				// Returns the row count from create, so a new light gives 1. An existing lightId
				// or a failed insert falls through to -1.
				return lightDao.create(light);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public Light getLightById(String id) {
		try {
			List<Light> list = lightDao.queryBuilder().where().eq("lightId", id)
					.query();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Light> getAllLights() {
		List<Light> lights = new ArrayList<Light>();
		try {
			QueryBuilder<Light, Integer> qb = lightDao.queryBuilder();
			// A failed query leaves the empty list made above rather than null, unlike
			// getLightsByGroup.
			lights = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lights;
	}

	/**
	 * 根据组ID获得改组的灯列表
	 * @param groupId
	 * @return
	 */
	public List<Light> getLightsByGroup(int groupId) {
		List<Light> lights = null;
		try {
			lights = lightDao.queryBuilder().where().eq("gid", groupId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lights;
	}

	public int updateLight(Light light) {
		try {
			light.setChecked(false);
			return lightDao.update(light);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int deleteLight(Light light){
		try {
			return lightDao.delete(light);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
