/*
 * Drives the main screen through Robolectric and compares the frames it sends with hex strings.
 * Lamps and groups are stored before launch; clicks, dial touches and event-bus posts are then
 * made, and the advertised frame and its extra byte are checked. Each frame here is a two-digit
 * prefix, then a lamp id or the app id, then ten hex digits. Row buttons act on their own row's
 * lamp or group. The light list is shown until the group tab is clicked, which swaps it for the
 * group list.
 */
package com.priredex.blelight_ch;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.light.Helper.CommandBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its two lists, the dial and the bottom buttons, from the touch to the frame on
 * the air.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Each id is both the stored key and the id bytes expected inside a lamp frame.
     */
    private static final String LAMP1 = "A1B2C3D4";
    private static final String LAMP2 = "B1B2C3D4";

    /**
     * In the assertions below, row 0 holds LAMP1 and group 3, and row 1 holds LAMP2 and group 5,
     * as their frames show.
     */
    private void storeLightsAndGroup() {
        LightDao lights = new LightDao(app);
        lights.addLight(new Light(LAMP1, "客厅"));
        lights.addLight(new Light(LAMP2, "卧室", 5, false));
        new LightGroupDao(app).addGroup(new LightGroup(3, "一楼"));
        new LightGroupDao(app).addGroup(new LightGroup(5, "二楼"));
    }

    @Test
    public void startsAndListsAStoredLight() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅"));
        launch();
        TextView name = row(find(R.id.recycler_light), 0).findViewById(R.id.tv_name);
        assertEquals("客厅", name.getText().toString());
    }

    @Test
    public void bluetoothOnWithNoAddressToReadLeavesTheAppIdEmpty() throws Exception {
        // APP_ID is read with a null default, so an empty string proves that the ON broadcast
        // wrote a value rather than left it unset.
        PreferenceUtil.put("FIRST_INIT", true); // seeded on an earlier launch that saved no id
        launch();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals("", PreferenceUtil.getString("APP_ID", null));
    }

    @Test
    public void rowCommandsWithNothingListedSendNothing() throws Exception {
        launch();
        for (String command : new String[]{"MAIN_LIGHT_ON", "MAIN_LIGHT_OFF", "MAIN_LIGHT_MODE",
                "MAIN_GROUP_ON", "MAIN_GROUP_OFF", "MAIN_GROUP_MODE"}) {
            // Each row command is posted with position 0 while both lists are empty. No frame may
            // be advertised, and the EventBus log is then scanned for any error-level entry from a
            // failing subscriber.
            EventBus.getDefault().post(new Event(command, 0));
        }
        idle();
        assertNull(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertTrue(item.msg, item.type != Log.ERROR);
        }
    }

    @Test
    public void lightRowSelectsAndCommandsItsLamp() throws Exception {
        storeLightsAndGroup();
        launch();
        View list = find(R.id.recycler_light);
        // Selecting row 1 also clears the selection of row 0.
        click(row(list, 1));
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 0).isSelected());

        click(row(list, 1).findViewById(R.id.btn_light_on));
        assertEquals("02" + LAMP2 + "0100000000", frame());
        // A button inside row 0 both commands LAMP1 and moves the selection back to that row, as
        // the next assertion checks.
        click(row(list, 0).findViewById(R.id.btn_light_off));
        assertEquals("02" + LAMP1 + "0000000000", frame());
        assertTrue(row(list, 0).isSelected());
        // The group-menu button alternates between two presets: first FFFF7F7F with extra byte FF,
        // then 00FF00FF with extra byte A0.
        click(row(list, 0).findViewById(R.id.btn_group_menu));
        assertEquals("03" + LAMP1 + "FFFF7F7F00", frame());
        assertEquals("FF", extraByte());
        click(row(list, 0).findViewById(R.id.btn_group_menu));
        assertEquals("03" + LAMP1 + "00FF00FF00", frame());
        assertEquals("A0", extraByte());
    }

    @Test
    public void groupRowSelectsAndCommandsItsGroup() throws Exception {
        storeLightsAndGroup();
        launch();
        click(find(R.id.btn_tab_group));
        View list = find(R.id.recycler_group);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, find(R.id.recycler_light).getVisibility());
        click(row(list, 1));
        assertTrue(row(list, 1).isSelected());

        // Group frames carry the app id instead of a lamp id, and their last byte is the row's
        // group id: 05 for row 1 and 03 for row 0.
        String app = CommandBuilder.getAppId();
        click(row(list, 1).findViewById(R.id.btn_light_on));
        assertEquals("05" + app + "0100000005", frame());
        click(row(list, 0).findViewById(R.id.btn_light_off));
        assertEquals("05" + app + "0000000003", frame());
        click(row(list, 0).findViewById(R.id.btn_group_menu));
        assertEquals("07" + app + "FFFF7F7F03", frame());
        assertEquals("FF", extraByte());
    }

    /**
     * Coordinates are in the dial's own frame. Running the looper afterwards lets the touch
     * handling and the send finish before the frame is read.
     */
    private void touchDisk(int action, float x, float y) {
        View disk = find(R.id.rl_logo);
        long now = SystemClock.uptimeMillis();
        disk.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void dialSendsLevelsToTheSelectedLampOrGroup() throws Exception {
        storeLightsAndGroup();
        launch();
        // The dial is already laid out here; reach keeps touches 10 pixels inside its edge so they
        // land on the ring.
        int center = find(R.id.rl_logo).getWidth() / 2;
        float reach = center - 10;
        // 135 degrees: up and to the right, brightness 198 of 255.
        float x = center + reach * 0.7071f;
        float y = center - reach * 0.7071f;
        touchDisk(MotionEvent.ACTION_DOWN, x, y);
        touchDisk(MotionEvent.ACTION_UP, x, y);
        // 198 is C6 in hex. The third and fourth channels, 63, are half of C6 rounded down, and a
        // lamp frame ends with 00.
        assertEquals("03" + LAMP1 + "C6C6636300", frame());
        assertEquals("C6", extraByte());

        click(find(R.id.btn_tab_group));
        // Straight up is 90 degrees, the middle of the dial: brightness 127 (7F) with 3F as its
        // half. The frame ends with 03, since group 3 is the target after the tab switch.
        touchDisk(MotionEvent.ACTION_DOWN, center, center - reach);
        touchDisk(MotionEvent.ACTION_UP, center, center - reach);
        assertEquals("07" + CommandBuilder.getAppId() + "7F7F3F3F03", frame());
        assertEquals("7F", extraByte());
        assertOnDisk(R.id.iv_ld_picker);
    }

    /** A dragged picker is drawn whole on the disk. */
    private void assertOnDisk(int pickerId) {
        View picker = find(pickerId);
        View disk = find(R.id.rl_logo);
        assertTrue(picker.getLeft() >= 0 && picker.getTop() >= 0
                && picker.getRight() <= disk.getWidth() && picker.getBottom() <= disk.getHeight());
    }

    @Test
    public void bottomButtonsCommandAllLampsTheAuxiliaryLightAndVoice() throws Exception {
        storeLightsAndGroup();
        launch();
        String app = CommandBuilder.getAppId();
        View bottom = find(R.id.ll_tab_bottom);
        // The bottom bar's buttons address every lamp: the app id with a last byte of 00.
        click(bottom.findViewById(R.id.btn_light_on));
        assertEquals("05" + app + "0100000000", frame());
        click(bottom.findViewById(R.id.btn_light_off));
        assertEquals("05" + app + "0000000000", frame());

        // Each press of the auxiliary button flips its state, giving 01FF and then 00FF for the
        // selected LAMP1. On the group tab the same button targets group 3.
        click(find(R.id.btn_aux));
        assertEquals("02" + LAMP1 + "01FF000000", frame());
        click(find(R.id.btn_aux));
        assertEquals("02" + LAMP1 + "00FF000000", frame());
        click(find(R.id.btn_tab_group));
        click(find(R.id.btn_aux));
        assertEquals("05" + app + "01FF000003", frame());

        // Voice starts enabled. The read uses a true default, so false proves the click stored the
        // new setting.
        assertTrue(find(R.id.btn_voice).isSelected());
        click(find(R.id.btn_voice));
        assertFalse(find(R.id.btn_voice).isSelected());
        assertFalse(PreferenceUtil.getBoolean("SPEECH_ENABLE", true));
    }

    /** Touches the dial's ring where the given angle is (0 left, 90 top, 180 right, 270 bottom). */
    private void touchRing(double degrees) {
        int center = find(R.id.rl_logo).getWidth() / 2;
        float reach = center - 10;
        // Minus cos puts 0 degrees at the left and 180 at the right; minus sin puts 90 at the top
        // because screen y grows downward. For example, 90 degrees gives (center, center - reach).
        float x = (float) (center - reach * Math.cos(Math.toRadians(degrees)));
        float y = (float) (center - reach * Math.sin(Math.toRadians(degrees)));
        touchDisk(MotionEvent.ACTION_DOWN, x, y);
        touchDisk(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void dialLevelsFollowTheWarmAndCoolHalvesAndTheirBounds() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅"));
        launch();
        // Touching the colour picker selects it, so the ring touches that follow change colour
        // rather than brightness. This lasts until the brightness picker is touched further down.
        View colour = find(R.id.iv_color_picker);
        long now = SystemClock.uptimeMillis();
        colour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(colour.isSelected());

        touchRing(350); // warmest: snaps to the end, colour 0
        assertEquals("03" + LAMP1 + "007F007F00", frame());
        assertOnDisk(R.id.iv_color_picker);
        touchRing(196); // near the cool end: colour 243
        assertEquals("03" + LAMP1 + "7F0C790600", frame());

        find(R.id.iv_ld_picker).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Brightness 0 is stored, but 14 (20) goes out in the first channel and as the extra byte.
        touchRing(12); // darkest: brightness 0 goes out as 20, and channels that small as 0
        assertEquals("03" + LAMP1 + "1400130000", frame());
        assertEquals("14", extraByte());
        touchRing(168); // brightest: snaps to 255
        assertEquals("03" + LAMP1 + "FF18F30C00", frame());
        assertEquals("FF", extraByte());
    }
}
