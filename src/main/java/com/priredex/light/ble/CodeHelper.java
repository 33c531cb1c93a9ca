package com.priredex.light.ble;

public class CodeHelper {

    /**
     * The manufacturer id from its two bytes as they go on the air, low byte first: 0x4E, 0x6F
     * gives 0x6F4E.
     */
    public static int bytesToInt(byte low, byte high) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
