/*
 * Plays whole user flows through MainActivity, with taps, long presses, dialog entries and timed
 * touches on one side and lamp replies fed to the scan callback on the other, then checks the
 * advertised frame, the list rows, the toasts and the DAOs. The status byte of a reply follows the
 * command: 03 answers an add, 01 a delete and 02 a group change, while 00 only announces a lamp.
 * Serial types read back as 0 for free, 1 for held by a listed lamp not yet added and 2 for taken
 * by a stored lamp.
 */
package com.priredex.blelight_ch;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.bean.LightSerial;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightSerialDao;
import com.priredex.blelight_ch.ui.Fragment.Light.AddGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.GroupListFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.MainFragment;
import com.priredex.light.Helper.CommandBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding, renaming, deleting and grouping lamps: the frame the app advertises, then the screen and
 * the database after the lamp's reply.
 */
public class LampListTest extends AppTestBase {
    private static final String LAMP1 = "A1B2C3D4";
    private static final String LAMP2 = "B1B2C3D4";

    /**
     * Fails the test outright when the serial has no row, rather than returning a default type.
     */
    private int serialType(int serial) {
        for (LightSerial s : new LightSerialDao(app).getAllSerials()) {
            if (s.getSerial() == serial) return s.getType();
        }
        throw new AssertionError("no serial " + serial);
    }

    private String name(View list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void scanListsNewLampsAndAddsTheSelectedOne() throws Exception {
        // Granted first so the add page can start its scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        click(find(R.id.btn_tab_setting));
        click(find(R.id.img_add_device));
        View list = find(R.id.recycler);
        // The scan list stays hidden until a lamp is heard.
        assertEquals(View.GONE, list.getVisibility());

        lampReplies(LAMP1, "00");
        lampReplies(LAMP2, "00");
        // A repeated reply from LAMP1 does not add a second row.
        lampReplies(LAMP1, "00");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, items(list));
        // New lamps take their names from the lowest free serials, 1 and then 2.
        assertEquals("灯1", name(list, 0));
        assertEquals("灯2", name(list, 1));

        View add = find(R.id.btn_add_light);
        click(add);
        // Add targets the first row: 81, the app id, the lamp and 00.
        assertEquals("81" + CommandBuilder.getAppId() + LAMP1 + "00", frame());
        assertFalse(add.isEnabled());
        // The button stays disabled only until the new scan is under way, which is within 1500 ms
        // and before any reply.
        later(1500);
        assertTrue("the scan the add started enables it again", add.isEnabled());
        // The 03 reply stores the lamp under its listed name, marks serial 1 taken and drops its
        // row.
        lampReplies(LAMP1, "03");
        Light added = new LightDao(app).getLightById(LAMP1);
        assertEquals("灯1", added.getName());
        assertEquals(2, serialType(1));
        assertEquals(1, items(list));
        assertEquals("灯2", name(list, 0));
        click(add);
        lampReplies(LAMP2, "03");
        // Once the last lamp is added, the empty list hides and the no-lamp text shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, find(R.id.tv_no_light).getVisibility());

        // Leaving the page frees the serial that an unadded lamp reserved.
        lampReplies("C1B2C3D4", "00");
        // The new lamp gets serial 3 because 1 and 2 are taken, and holds it as type 1 until it is
        // added.
        assertEquals("灯3", name(list, 0));
        assertEquals(1, serialType(3));
        click(find(R.id.btn_back));
        assertEquals(0, serialType(3));
    }

    @Test
    public void renameRefusesEmptyAndTakenNamesAndKeepsTheSerialsInStep() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅"));
        new LightDao(app).addLight(new Light(LAMP2, "卧室"));
        launch();
        View list = find(R.id.recycler_light);
        // A long press opens the edit dialog filled with the lamp's name.
        row(list, 0).performLongClick();
        idle();
        EditText name = inDialog(R.id.et_name);
        assertEquals("客厅", name.getText().toString());

        // A single space counts as an empty name.
        name.setText(" ");
        click(inDialog(R.id.et_confirm));
        assertEquals("灯名不能为空，修改失败", toastText());
        row(list, 0).performLongClick();
        idle();
        ((EditText) inDialog(R.id.et_name)).setText("卧室");
        click(inDialog(R.id.et_confirm));
        assertEquals("该灯名已存在,请再试其他名字", toastText());
        ((EditText) inDialog(R.id.et_name)).setText("灯7");
        // A free name of the form 灯N is stored and shown, and marks serial N taken.
        click(inDialog(R.id.et_confirm));
        assertEquals("灯7", new LightDao(app).getLightById(LAMP1).getName());
        assertEquals("灯7", name(list, 0));
        assertEquals(2, serialType(7));

        row(list, 0).performLongClick();
        idle();
        ((EditText) inDialog(R.id.et_name)).setText("灯9");
        // Renaming again takes serial 9 and frees 7.
        click(inDialog(R.id.et_confirm));
        assertEquals(2, serialType(9));
        assertEquals(0, serialType(7));
    }

    /**
     * Sends a down and an up with a real sleep between them; both events carry the same
     * timestamps.
     */
    private void pressDelete(long holdMillis) throws InterruptedException {
        View delete = inDialog(R.id.btn_delete);
        long now = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(holdMillis);
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void deleteWaitsForTheLampUnlessHeldFiveSeconds() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "灯3"));
        new LightDao(app).addLight(new Light(LAMP2, "灯4"));
        launch();
        // Marks serials 3 and 4 taken to match the names 灯3 and 灯4.
        new LightSerialDao(app).setSerialType(3, 2);
        new LightSerialDao(app).setSerialType(4, 2);
        View list = find(R.id.recycler_light);

        row(list, 0).performLongClick();
        idle();
        pressDelete(0);
        assertEquals("确定删除灯3 吗?", ((TextView) inDialog(R.id.tv_del_message)).getText().toString());
        click(inDialog(R.id.btn_confirm));
        // A short press sends 09 with the app id and the lamp, but the row stays until the lamp
        // answers 01, which also frees serial 3.
        assertEquals("09" + CommandBuilder.getAppId() + LAMP1 + "00", frame());
        assertEquals(2, items(list));
        lampReplies(LAMP1, "01");
        assertNull(new LightDao(app).getLightById(LAMP1));
        assertEquals(1, items(list));
        assertEquals(0, serialType(3));

        row(list, 0).performLongClick();
        idle();
        // Held past five seconds, the delete asks a different question, then removes the lamp and
        // frees its serial without waiting for a reply.
        pressDelete(5300);
        assertEquals("确定要真删除灯4 吗?", ((TextView) inDialog(R.id.tv_del_message)).getText().toString());
        click(inDialog(R.id.btn_confirm));
        assertEquals("09" + CommandBuilder.getAppId() + LAMP2 + "00", frame());
        assertNull(new LightDao(app).getLightById(LAMP2));
        assertEquals(0, items(list));
        assertEquals(0, serialType(4));
    }

    @Test
    public void resultToastsFollowTheLampsReplyOrItsSilence() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅"));
        new LightDao(app).addLight(new Light(LAMP2, "卧室"));
        launch();
        View list = find(R.id.recycler_light);
        TextView wait = find(R.id.tv_msg);

        row(list, 0).performLongClick();
        idle();
        pressDelete(0);
        click(inDialog(R.id.btn_confirm));
        // The wait notice shows as soon as the delete is sent.
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals("设备删除中，请稍等...", wait.getText().toString());
        // With no reply, the notice is still up after 7900 ms and has given way to the failure
        // toast by 8100 ms.
        later(7900);
        assertEquals(View.VISIBLE, wait.getVisibility());
        later(200);
        assertEquals("删除灯失败！", toastText());
        assertEquals(View.GONE, wait.getVisibility());

        row(list, 1).performLongClick();
        idle();
        pressDelete(0);
        click(inDialog(R.id.btn_confirm));
        lampReplies(LAMP2, "01");
        // After a reply the success toast follows, and the further 8000 ms bring no failure toast,
        // so the timeout no longer fires.
        later(1000);
        assertEquals("删除灯成功。", toastText());
        assertEquals(View.GONE, wait.getVisibility());
        later(8000);
        assertEquals("删除灯成功。", toastText());
    }

    @Test
    public void addToGroupPageMovesUngroupedLightsIntoTheGroup() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅"));
        new LightDao(app).addLight(new Light(LAMP2, "卧室"));
        new LightGroupDao(app).addGroup(new LightGroup(6, "一楼"));
        launch();
        // Opens the add-to-group page for group 6, which lists the two lamps that have no group.
        activity.showFragment(AddGroupFragment.class, new LightGroupDao(app).getGroupById(6));
        idle();
        View list = find(R.id.recycler);
        assertEquals(2, items(list));

        click(find(R.id.btn_add_light));
        // The frame ends with the group id 06, and the 02 reply then sets the lamp's gid to 6.
        assertEquals("08" + CommandBuilder.getAppId() + LAMP1 + "06", frame());
        lampReplies(LAMP1, "02");
        assertEquals(6, new LightDao(app).getLightById(LAMP1).getGid());
        // The success toast shows within 3000 ms, and the grouped lamp leaves the list.
        later(3000);
        assertEquals("添加灯到组成功。", toastText());
        assertEquals(1, items(list));

        click(find(R.id.btn_add_light));
        lampReplies(LAMP2, "02");
        // Grouping the last lamp empties the page.
        assertEquals(View.VISIBLE, find(R.id.tv_no_light).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void groupPageRenamesRemovesDeletesAndAddsToTheGroup() throws Exception {
        new LightDao(app).addLight(new Light(LAMP1, "客厅", 6, false));
        new LightDao(app).addLight(new Light(LAMP2, "卧室", 6, false));
        new LightGroupDao(app).addGroup(new LightGroup(6, "一楼"));
        new LightGroupDao(app).addGroup(new LightGroup(7, "二楼"));
        launch();
        // Opened with no group, the page shows its placeholder title and an empty list.
        activity.showFragment(GroupListFragment.class, null);
        idle();
        assertEquals("没有组名", ((TextView) find(R.id.tv_group_name)).getText().toString());
        assertEquals(0, items(find(R.id.recycler)));
        find(R.id.tv_group_name).performLongClick();
        click(find(R.id.btn_back));
        click(find(R.id.btn_tab_group));
        // A long press on a group row opens the group page with that group's two lamps.
        row(find(R.id.recycler_group), 0).performLongClick();
        idle();
        assertTrue(activity.currentFragment instanceof GroupListFragment);
        View list = find(R.id.recycler);
        assertEquals(2, items(list));

        TextView title = find(R.id.tv_group_name);
        title.performLongClick();
        idle();
        ((EditText) inDialog(R.id.et_name)).setText("二楼");
        // Group names are checked against the other groups; a free one is saved and shown after
        // the 组名： prefix.
        click(inDialog(R.id.et_confirm));
        assertEquals("该组名已存在,请再试其他名字", toastText());
        ((EditText) inDialog(R.id.et_name)).setText("客厅组");
        click(inDialog(R.id.et_confirm));
        assertEquals("组名：客厅组", title.getText().toString());
        assertEquals("客厅组", new LightGroupDao(app).getGroupById(6).getName());

        row(list, 0).performLongClick();
        idle();
        ((EditText) inDialog(R.id.et_name)).setText("卧室");
        // Lamps renamed on this page follow the main list's rules, including taking serial 8.
        click(inDialog(R.id.et_confirm));
        assertEquals("该灯名已存在,请再试其他名字", toastText());
        ((EditText) inDialog(R.id.et_name)).setText("灯8");
        click(inDialog(R.id.et_confirm));
        assertEquals("灯8", new LightDao(app).getLightById(LAMP1).getName());
        assertEquals(2, serialType(8));

        row(list, 1).performLongClick();
        idle();
        // On this page the delete button takes the lamp out of the group: the frame carries group
        // 00, and the 02 reply clears its gid.
        click(inDialog(R.id.btn_delete));
        assertEquals("确定移除卧室 ?", ((TextView) inDialog(R.id.tv_del_message)).getText().toString());
        click(inDialog(R.id.btn_confirm));
        assertEquals("08" + CommandBuilder.getAppId() + LAMP2 + "00", frame());
        lampReplies(LAMP2, "02");
        assertEquals(0, new LightDao(app).getLightById(LAMP2).getGid());
        assertEquals(1, items(list));

        // Add light opens the add-to-group page, and back returns here.
        click(find(R.id.btn_add_light));
        assertTrue(activity.currentFragment instanceof AddGroupFragment);
        click(find(R.id.btn_back));
        assertTrue(activity.currentFragment instanceof GroupListFragment);

        title.performLongClick();
        idle();
        // Deleting the group from the title dialog removes it, clears LAMP1's gid and returns to
        // an attached main page.
        click(inDialog(R.id.btn_delete));
        click(inDialog(R.id.btn_confirm));
        assertNull(new LightGroupDao(app).getGroupById(6));
        assertEquals(0, new LightDao(app).getLightById(LAMP1).getGid());
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertFalse(activity.currentFragment.isDetached());
    }
}
