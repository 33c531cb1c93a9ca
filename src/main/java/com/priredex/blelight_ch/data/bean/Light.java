/*
 * ORMLite entity for tb_light, with one row per light. A row holds a database id, lightId, name,
 * group number, selection flag, two progress values and an on/off state. Unless the constructors
 * or setters change them, a new light is unchecked and switched on, with both progress values at
 * 127 and gid 0.
 */
package com.priredex.blelight_ch.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_light")
public class Light {

    /**
     * Assigned by the database on insert. No constructor sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "lightId")
    private String lightId;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * The group number this light belongs to; it stays 0 unless the four-argument constructor or
     * setGid sets it.
     */
    @DatabaseField(columnName = "gid")
    private int gid = 0;//表示属于哪个灯组
    @DatabaseField(columnName = "isChecked")
    private boolean isChecked = false;


    @DatabaseField(columnName = "ldProgress")
    private int ldProgress = 127;
    @DatabaseField(columnName = "colorProgress")
    private int colorProgress = 127;
    @DatabaseField(columnName = "isLightOn")
    private boolean isLightOn = true;//默认打开

    /**
     * No-argument constructor that ORMLite needs to build objects when it reads rows.
     */
    public Light() {
    }

    public Light(String lightId, String name) {
        this.lightId = lightId;
        this.name = name;
    }

    public Light(String lightId, String name, int gid, boolean isChecked) {
        this.lightId = lightId;
        this.name = name;
        this.gid = gid;
        this.isChecked = isChecked;
    }

    public int getColorProgress() {
        return colorProgress;
    }

    public int getGid() {
        return gid;
    }

    /**
     * The getter and setter names differ (getIsLightOn and setLightOn). ORMLite reads annotated
     * fields directly by default, so the mismatch does not affect storage.
     */
    public boolean getIsLightOn() {
        return isLightOn;
    }

    public int getLdProgress() {
        return ldProgress;
    }

    public String getLightId() {
        return lightId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setLdProgress(int ldProgress) {
        this.ldProgress = ldProgress;
    }

    public void setLightId(String lightId) {
        this.lightId = lightId;
    }

    public void setLightOn(boolean isLightOn) {
        this.isLightOn = isLightOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves out isLightOn.
     */
    @Override
    public String toString() {
        return "Light{" +
                "id=" + id +
                ", lightId='" + lightId + '\'' +
                ", name='" + name + '\'' +
                ", gid=" + gid +
                ", isChecked=" + isChecked +
                ", ldProgress=" + ldProgress +
                ", colorProgress=" + colorProgress +
                '}';
    }
}
