package com.priredex.blelight_ch.data.bean;

/**
 * One entry of the settings page.
 */
public class SettingBean {
}
