/*
 * Manages a pool of LightSerial numbers whose type column records their use, and
 * getFirstFreeSerial treats type 0 as free. Callers take a free serial, then assign it a type
 * through setSerialType or updateSerial; migrateType retags every type-1 row in bulk.
 * SQLExceptions are printed, after which reads return null and addSerial returns -1.
 */
package com.priredex.blelight_ch.data.ormlite.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.data.bean.LightSerial;
import com.priredex.blelight_ch.data.ormlite.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class LightSerialDao {
	private DatabaseHelper helper;
	private Dao<LightSerial, Integer> serialDao;
	private Context context;

	public LightSerialDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getInstance(context);
			serialDao = helper.getDao(LightSerial.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int addSerial(LightSerial serial) {
		try {
			return serialDao.create(serial);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public List<LightSerial> getAllSerials() {
		List<LightSerial> serials = null;
		try {
			serials = serialDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return serials;
	}

	public void migrateType(int type) {
		try {
			// 将所有类型为1的编号都改为指定的类型
			List<LightSerial> list = serialDao.queryForEq("type", 1);
			if (list != null && list.size() >= 1) {
				for (LightSerial serial : list) {
					serial.setType(type);
					// Each matched row is updated separately, so an exception partway through
					// leaves the earlier rows already retagged.
					serialDao.update(serial);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置编号的类型
	 * 
	 * @param number
	 * @param type
	 */
	public void setSerialType(int number, int type) {
		Logger.info("number type " + "number=" + number + "   type=" + type);
		try {
			List<LightSerial> list = serialDao.queryForEq("serial", number);
			if (list != null && list.size() >= 1) {
				// Only the first row with this serial number changes, and any further duplicates
				// keep their old type.
				LightSerial serial = list.get(0);
				serial.setType(type);
				serialDao.update(serial);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获得第一个未使用的序列号
	 */
	public LightSerial getFirstFreeSerial() {
		try {
			// Sorted ascending by serial, so if free serials 5 and 3 are stored, serial 3 is
			// returned.
			List<LightSerial> list = serialDao.queryBuilder()
					.orderBy("serial", true).where().eq("type", 0).query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updateSerial(LightSerial serial) {
		try {
			serialDao.update(serial);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
