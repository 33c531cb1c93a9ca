/*
 * Hands out group IDs from 1 to 255 and keeps the counter in preferences, so it survives restarts;
 * PreferenceUtil.init must have run first.
 */
package com.priredex.blelight_ch.c.serial;

import com.priredex.blelight_ch.c.util.PreferenceUtil;

public class SerialNumberGenerator {
    private static String LAST_GROUPS_ID_KEY = "LAST_GROUPS_ID";
    private static String LAST_LIGHT_SERIAL_KEY = "LAST_LINGHT_SERIAL";

    //组ID：在 0x01 到 0xff 之间循环
    public static int nextGroupId() {
        int lastGroupId = PreferenceUtil.getInt(LAST_GROUPS_ID_KEY, 1);
        int nextGroupId = lastGroupId + 1;
        if (nextGroupId > 0xff) {
            nextGroupId = 1;
        }
        PreferenceUtil.put(LAST_GROUPS_ID_KEY, nextGroupId);
        // Returns the value read before the increment. The first call returns 1 and stores 2;
        // reading 255 stores 1 again.
        return lastGroupId;
    }

}
