/*
 * ORMLite entity for tb_group. Its generated database id is separate from groupId, and it also
 * holds a name, a selection flag, two progress values starting at 127 and an on/off flag that
 * starts on.
 */
package com.priredex.blelight_ch.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_group")
public class LightGroup {
    /**
     * Assigned by the database on insert. It is distinct from groupId, which the app sets through
     * the constructor or setGroupId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "groupId")
    private int groupId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "isChecked")
    private boolean isChecked = false;

    @DatabaseField(columnName = "ldProgress")
    private int ldProgress = 127;
    @DatabaseField(columnName = "colorProgress")
    private int colorProgress = 127;
    @DatabaseField(columnName = "isLightGroupOn")
    private boolean isLightGroupOn = true;//默认打开

    /**
     * Needed by ORMLite to build objects when it reads rows.
     */
    public LightGroup() {

    }

    /**
     * All other fields keep their declared defaults.
     */
    public LightGroup(int groupId, String name) {
        this.name = name;
        this.groupId = groupId;
    }

    public int getColorProgress() {
        return colorProgress;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean getIsLightGroupOn() {
        return isLightGroupOn;
    }

    public int getLdProgress() {
        return ldProgress;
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

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLdProgress(int ldProgress) {
        this.ldProgress = ldProgress;
    }

    public void setLightGroupOn(boolean isLightGroupOn) {
        this.isLightGroupOn = isLightGroupOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves out id and isLightGroupOn.
     */
    @Override
    public String toString() {
        return "LightGroup{" +
                "groupId=" + groupId +
                ", name='" + name + '\'' +
                ", isChecked=" + isChecked +
                ", ldProgress=" + ldProgress +
                ", colorProgress=" + colorProgress +
                '}';
    }
}
