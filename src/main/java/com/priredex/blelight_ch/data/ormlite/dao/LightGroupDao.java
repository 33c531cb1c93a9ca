/*
 * Mirrors LightDao for LightGroup rows, using the singleton helper's cached DAO. Adds and updates
 * clear the checked flag before saving. Failed queries are printed and give null, while failed
 * updates and deletes give -1.
 */
package com.priredex.blelight_ch.data.ormlite.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class LightGroupDao {

	private DatabaseHelper helper;
	private Dao<LightGroup, Integer> groupDao;
	private Context context;

	public LightGroupDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getInstance(context);
			groupDao = helper.getDao(LightGroup.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public LightGroup getGroupById(int id) {
		try {
			// Matches the groupId column, not the DAO's Integer key. When several rows match, the
			// first one returned wins, and no match gives null.
			List<LightGroup> list = groupDao.queryBuilder().where()
					.eq("groupId", id).query();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<LightGroup> getAllGroups() {
		List<LightGroup> groups = null;
		try {
			QueryBuilder<LightGroup, Integer> qb = groupDao.queryBuilder();
			groups = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return groups;
	}

	public void addGroup(LightGroup group) {
		try {
			group.setChecked(false);
			// Unlike addLight there is no duplicate check and no return value, so a failed insert
			// shows only in the printed stack trace.
			groupDao.create(group);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int updateGroup(LightGroup group) {
		try {
			group.setChecked(false);
			return groupDao.update(group);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int deleteGroup(LightGroup group) {
		try {
			return groupDao.delete(group);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
