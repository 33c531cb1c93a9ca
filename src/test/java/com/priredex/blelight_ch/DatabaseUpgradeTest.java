/*
 * Checks that opening the database through the DAOs upgrades a version-4 file, so that rows
 * written under the old schema survive and the columns the entities gained can be written and read
 * back.
 */
package com.priredex.blelight_ch;

import android.database.sqlite.SQLiteDatabase;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class DatabaseUpgradeTest extends AppTestBase {

    @Test
    public void anOlderDatabaseKeepsItsRowsAndGainsTheNewColumns() {
        // Writes the old file straight to the path the app's helper opens, before any DAO touches
        // it, with tables that lack the newer columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("BleLight.db"), null);
        old.execSQL("CREATE TABLE tb_light (id INTEGER PRIMARY KEY AUTOINCREMENT, lightId VARCHAR, name VARCHAR, gid INTEGER, isChecked SMALLINT)");
        old.execSQL("CREATE TABLE tb_group (id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER, name VARCHAR, isChecked SMALLINT)");
        old.execSQL("CREATE TABLE tb_light_serial (id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER, type INTEGER)");
        old.execSQL("INSERT INTO tb_light (lightId, name, gid, isChecked) VALUES ('A1B2C3D4', '客厅', 3, 0)");
        old.execSQL("INSERT INTO tb_group (groupId, name, isChecked) VALUES (3, '一楼', 0)");
        // Version 4 makes the helper treat the file as an older database and upgrade it on first
        // open.
        old.setVersion(4);
        old.close();

        LightDao lights = new LightDao(app);
        Light light = lights.getLightById("A1B2C3D4");
        assertEquals("客厅", light.getName());
        assertEquals(3, light.getGid());
        light.setLdProgress(200);
        lights.updateLight(light);
        assertEquals(200, lights.getLightById("A1B2C3D4").getLdProgress());

        LightGroupDao groups = new LightGroupDao(app);
        LightGroup group = groups.getGroupById(3);
        assertEquals("一楼", group.getName());
        group.setColorProgress(40);
        groups.updateGroup(group);
        List<LightGroup> all = groups.getAllGroups();
        // A single group shows that the old row was copied over, not doubled.
        assertEquals(1, all.size());
        assertEquals(40, all.get(0).getColorProgress());
    }
}
