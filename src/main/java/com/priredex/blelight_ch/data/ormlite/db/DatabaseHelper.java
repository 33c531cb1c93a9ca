/*
 * Opens BleLight.db at schema version 7 through ORMLite. It creates the Light, LightGroup and
 * LightSerial tables on first use and runs stepwise column upgrades for older versions.
 * getInstance hands out one process-wide helper, which memoizes one DAO per entity so every DAO
 * wrapper class shares it.
 */
package com.priredex.blelight_ch.data.ormlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.bean.LightSerial;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DatabaseHelper instance;
	private static final String DATABASE_NAME = "BleLight.db";
	private static final int DATABASE_VERSION = 7;
	private Map<String, Dao> daoCache = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The method itself is synchronized, so only one instance is ever built, using the context of
	 * the first caller.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void close() {
		super.close();

		for (String key : daoCache.keySet()) {
			Dao dao = daoCache.get(key);
		}
	}

	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		// The cache key is the simple class name, so later requests for an entity reuse the DAO
		// created by the first request.
		String className = clazz.getSimpleName();

		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daoCache.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Light.class);
			TableUtils.createTable(connectionSource, LightGroup.class);
			TableUtils.createTable(connectionSource, LightSerial.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Each step runs for every older version. An upgrade from 4 adds Light columns, then
		// LightGroup columns, then both again for 7, while an upgrade from 6 runs only the last
		// block.
		if (oldVersion<5) {
			DatabaseUtil.upgradeTable(db, connectionSource, Light.class,
					DatabaseUtil.OPERATION_TYPE.ADD);
		}
		if (oldVersion<6) {
			DatabaseUtil.upgradeTable(db, connectionSource, LightGroup.class,
					DatabaseUtil.OPERATION_TYPE.ADD);
		}
		if (oldVersion<7) {
			DatabaseUtil.upgradeTable(db, connectionSource, Light.class,
					DatabaseUtil.OPERATION_TYPE.ADD);
			DatabaseUtil.upgradeTable(db, connectionSource, LightGroup.class,
					DatabaseUtil.OPERATION_TYPE.ADD);
		}
		// After the column steps, onCreate runs on every upgrade, and any SQLException it hits is
		// printed rather than thrown.
		onCreate(db, connectionSource);
	}
}
