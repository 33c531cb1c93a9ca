/*
 * ORMLite entity for tb_light_serial that stores a serial number and a type, both 0 unless set.
 */
package com.priredex.blelight_ch.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_light_serial")
public class LightSerial {
    /**
     * Assigned by the database on insert; the constructors leave it alone.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "serial")
    private int serial;

    @DatabaseField(columnName = "type")
    private int type = 0;

    /**
     * Needed by ORMLite to build objects when it reads rows.
     */
    public LightSerial() {

    }

    public LightSerial(int serial) {
        this.serial = serial;
    }

    public int getSerial() {
        return serial;
    }

    public int getType() {
        return type;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LightSerial{" +
                "serial=" + serial +
                ", type=" + type +
                '}';
    }
}
