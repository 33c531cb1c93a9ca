/*
 * Calls the frame builder, the reply parser, LightManager and the lamp page's serial helpers
 * directly, on the fresh process state AppTestBase sets up, and reads serials back through
 * LightSerialDao.
 */
package com.priredex.blelight_ch;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightSerial;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightSerialDao;
import com.priredex.blelight_ch.ui.Fragment.Light.BaseLightFragment;
import com.priredex.light.Helper.CommandBuilder;
import com.priredex.light.Helper.PrefsStore;
import com.priredex.light.ble.LightManager;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The rules under the lamp jobs: how frames are built, how replies are read and which replies
 * count, and how serials are handed out and freed.
 */
public class FrameRulesTest extends AppTestBase {

    @Test
    public void framesCarryAWrappingSerialAndHexFields() {
        // With the stored serial at 4095 the first frame carries 0FFF and the next one 0001, so
        // the serial wraps back to 1 instead of reaching 0000 or 4096.
        PrefsStore.putPref("SERIAL", 4095);
        // The command follows 72 64, the serial and 06; here the extra byte 7F sits between two 00
        // bytes at the end.
        assertEquals("72640FFF06" + "02A1B2C3D4" + "00" + "7F" + "00",
                CommandBuilder.bytesToHex(CommandBuilder.buildCommand72("02A1B2C3D4", "7F"), 64));
        assertEquals("7264000106" + "05" + "00",
                CommandBuilder.bytesToHex(CommandBuilder.buildCommand72("05", "00"), 64).substring(0, 14));
        assertEquals("05", CommandBuilder.toHexByte(5));
        assertEquals("FF", CommandBuilder.toHexByte(255));
        assertEquals("0FFF", CommandBuilder.toPaddedHex(4095));
        assertEquals("00FF0100", CommandBuilder.intsToHex(0, 255, 256));
        // The four values become hex bytes after 07 and the app id, and the first argument, 3,
        // comes last as 03.
        assertEquals("07" + CommandBuilder.getAppId() + "0A141E2803",
                CommandBuilder.buildCommand07(3, 10, 20, 30, 40));
    }

    @Test
    public void onlyF1RepliesOfTheLampsAreRead() {
        String reply = "02010615FF4E6F7264000106F1A1B2C3D40011223303000000";
        assertArrayEquals(new String[]{"A1B2C3D4", "00112233", "03"},
                CommandBuilder.parseResponse(CommandBuilder.hexToBytes(reply)));
        // A reply is dropped when F1 changes, when the manufacturer id becomes 0x704E instead of
        // 0x6F4E, or when the record is cut to 23 bytes.
        assertNull(CommandBuilder.parseResponse(CommandBuilder.hexToBytes(reply.replace("06F1", "06F2"))));
        assertNull(CommandBuilder.parseResponse(CommandBuilder.hexToBytes(reply.replace("4E6F", "4E70"))));
        assertNull(CommandBuilder.parseResponse(CommandBuilder.hexToBytes(reply.substring(0, 46))));
    }

    @Test
    public void aReplyCountsOnlyFromThePendingLampForThisApp() throws Exception {
        new LightDao(app).addLight(new Light("A1B2C3D4", "客厅"));
        new LightDao(app).addLight(new Light("B1B2C3D4", "卧室"));
        launch();
        // Only A1B2C3D4 is waiting for a delete reply, so an 01 from B1B2C3D4 and a reply carrying
        // another app id, FFFFFFFF, both leave the lamps stored.
        LightManager.getInstance(app).deleteLight("A1B2C3D4");
        lampReplies("B1B2C3D4", "01");
        scanned("02010615FF4E6F7264000106F1A1B2C3D4" + "FFFFFFFF" + "01000000");
        assertNotNull(new LightDao(app).getLightById("B1B2C3D4"));
        assertNotNull(new LightDao(app).getLightById("A1B2C3D4"));
        lampReplies("A1B2C3D4", "01");
        assertNull(new LightDao(app).getLightById("A1B2C3D4"));
    }

    @Test
    public void serialsComeFromLampNamesAndTheLowestFreeOneIsHandedOut() throws Exception {
        launch();
        BaseLightFragment page = (BaseLightFragment) activity.currentFragment;
        assertEquals(12, page.parseSerialFromName("灯12"));
        // Zero, a non-numeric suffix and a name without the prefix all give -1.
        assertEquals(-1, page.parseSerialFromName("灯0"));
        assertEquals(-1, page.parseSerialFromName("灯x"));
        assertEquals(-1, page.parseSerialFromName("客厅"));

        LightSerialDao serials = new LightSerialDao(app);
        serials.setSerialType(1, 2);
        serials.setSerialType(3, 2);
        // Serials 1 and 3 are taken, so the first call gets 2 and holds it, and the second skips
        // to 4.
        assertEquals("灯2", page.generateLightName());
        assertEquals("灯4", page.generateLightName());
        // After migrateType(0) no serial is held any more, so 2 is free again.
        serials.migrateType(0);
        int reserved = 0;
        for (LightSerial serial : serials.getAllSerials()) {
            if (serial.getType() == 1) reserved++;
        }
        assertEquals(0, reserved);
        assertEquals(2, serials.getFirstFreeSerial().getSerial());
    }
}
