package com.priredex.blelight_ch.data.bean;

/**
 * What an edit dialog shows: the label ("灯名" or "组名"), the current name and the light or group
 * id.
 */
public class EditDialogModel {
    private String tv_name;
    private String name;
    private String id;

    public EditDialogModel(String tv_name, String name, String id) {
        this.tv_name = tv_name;
        this.name = name;
        this.id = id;
    }

    public String getTv_name() {
        return tv_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
