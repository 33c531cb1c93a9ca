package com.priredex.blelight_ch.data.ormlite.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings a table written by an older database version to the columns its entity has now.
 */
public class DatabaseUtil {

    public enum OPERATION_TYPE {
        /**
         * The entity gained columns: the table is rebuilt with them and its rows are kept.
         */
        ADD
    }

    /**
     * ADD renames the old table, creates the entity's table, copies the columns both have and drops
     * the old one; the new columns of the kept rows stay empty. A missing table is just created.
     */
    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource,
                                        Class<T> clazz, OPERATION_TYPE type) {
        String table = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
        String temp = table + "_old";
        db.beginTransaction();
        try {
            List<String> oldColumns = columnsOf(db, table);
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE `" + table + "` RENAME TO `" + temp + "`");
            }
            TableUtils.createTable(connectionSource, clazz);
            if (!oldColumns.isEmpty()) {
                List<String> kept = new ArrayList<>(columnsOf(db, table));
                kept.retainAll(oldColumns);
                String columns = "`" + TextUtils.join("`, `", kept) + "`";
                db.execSQL("INSERT INTO `" + table + "` (" + columns + ") SELECT " + columns + " FROM `" + temp + "`");
                db.execSQL("DROP TABLE `" + temp + "`");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
