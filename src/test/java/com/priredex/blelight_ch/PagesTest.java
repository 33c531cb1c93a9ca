/*
 * Walks the pages reached from the main screen, checking after each click or back key which page
 * is current. It checks the activity's currentFragment field each time. Back on a sub-page returns
 * to settings, and back on settings returns to the main fragment. Back on the main fragment opens
 * an exit dialog instead. Group pages are checked through the rows LightGroupDao returns, the
 * toast for a rejected name, and the frame sent when a lamp joins a group.
 */
package com.priredex.blelight_ch;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.ui.Fragment.Light.AddGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.CreateGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.MainFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.NewGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.ScanDeviceFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.SelectGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.SettingFragment;
import com.priredex.light.Helper.CommandBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages around the main screen: settings, the new-group page, the pick-a-light and
 * choose-group pages, and the back key.
 */
public class PagesTest extends AppTestBase {

    /**
     * Calls the activity's onKeyDown directly with a back key-down, then idles so any fragment
     * change is applied before the next check.
     */
    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void openSettings() {
        click(find(R.id.btn_tab_setting));
        assertTrue(activity.currentFragment instanceof SettingFragment);
    }

    @Test
    public void settingsShowTheVersionAndOpenTheScanAndNewGroupPages() throws Exception {
        launch();
        openSettings();
        assertEquals("版本号：1.0", ((TextView) find(R.id.tv_version)).getText().toString());

        click(find(R.id.img_add_device));
        assertTrue(activity.currentFragment instanceof ScanDeviceFragment);
        // Without location allowed the scan page sends the user to the app's settings.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings intent names this app's package through a package: URI, which opens its
        // details screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.priredex.blelight_ch", settings.getData().toString());
        click(find(R.id.btn_back));
        assertTrue(activity.currentFragment instanceof SettingFragment);

        click(find(R.id.img_create_group));
        assertTrue(activity.currentFragment instanceof NewGroupFragment);
        // Back leaves the new-group page for settings; the settings back button then returns to
        // the main fragment.
        pressBack();
        click(find(R.id.btn_back));
        assertTrue(activity.currentFragment instanceof MainFragment);
    }

    @Test
    public void backKeyAsksBeforeLeavingTheMainScreenAndGoesBackElsewhere() throws Exception {
        launch();
        pressBack();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出应用吗？", ((TextView) exit.findViewById(R.id.tv_del_message)).getText().toString());
        // Cancel only closes the dialog, and the later steps show the activity is still usable.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());

        openSettings();
        click(find(R.id.img_create_group));
        pressBack();
        assertTrue(activity.currentFragment instanceof SettingFragment);
        pressBack();
        assertTrue(activity.currentFragment instanceof MainFragment);
    }

    private void nameNewGroup(String name) {
        ((EditText) find(R.id.tv_group_name)).setText(name);
        // Confirm validates the name typed into the group-name field.
        click(find(R.id.btn_confirm));
    }

    @Test
    public void newGroupNeedsAFreshNameAndThenOpensTheAddToGroupPage() throws Exception {
        new LightGroupDao(app).addGroup(new LightGroup(9, "一楼"));
        launch();
        openSettings();
        click(find(R.id.img_create_group));

        // An empty name and the already stored name each give their own toast, and the page stays
        // on NewGroupFragment.
        nameNewGroup("");
        assertEquals("组名不能为空", toastText());
        nameNewGroup("一楼");
        assertEquals("该组名已存在，请重试其他组名！", toastText());
        assertTrue(activity.currentFragment instanceof NewGroupFragment);

        // Group 9 is already stored, yet the new group gets id 1. getAllGroups lists it second,
        // and the page moves to AddGroupFragment with the name in its title.
        nameNewGroup("厨房");
        LightGroup kitchen = new LightGroupDao(app).getAllGroups().get(1);
        assertEquals("厨房", kitchen.getName());
        assertEquals(1, kitchen.getGroupId());
        assertTrue(activity.currentFragment instanceof AddGroupFragment);
        assertEquals("组名：厨房", ((TextView) find(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPickedLightGoesIntoAChosenOrANewGroup() throws Exception {
        new LightDao(app).addLight(new Light("A1B2C3D4", "客厅"));
        new LightDao(app).addLight(new Light("B1B2C3D4", "卧室", 5, false));
        new LightGroupDao(app).addGroup(new LightGroup(3, "一楼"));
        new LightGroupDao(app).addGroup(new LightGroup(5, "二楼"));
        launch();
        // The page is opened straight through showFragment. Its list shows one item although two
        // lamps are stored.
        activity.showFragment(CreateGroupFragment.class, null);
        idle();
        assertEquals(1, items(find(R.id.recycler)));
        click(find(R.id.btn_add_light));
        assertTrue(activity.currentFragment instanceof SelectGroupFragment);

        Spinner groups = find(R.id.spinner);
        // The spinner lists both stored groups, and index 1 is group 5. Confirming sends the app
        // id, lamp A1B2C3D4 and 05, then returns to CreateGroupFragment.
        assertEquals(2, groups.getCount());
        groups.setSelection(1);
        click(find(R.id.btn_confirm));
        assertEquals("08" + CommandBuilder.getAppId() + "A1B2C3D4" + "05", frame());
        assertTrue(activity.currentFragment instanceof CreateGroupFragment);

        click(find(R.id.btn_add_light));
        // In create mode an existing name gives a toast. A fresh name is stored third, and the
        // frame ends with 01 rather than a stored group's 03 or 05.
        click(find(R.id.rb_select_create));
        ((EditText) find(R.id.tv_group_name)).setText("二楼");
        click(find(R.id.btn_confirm));
        assertEquals("组名不能为空或组名已存在，请重试", toastText());
        ((EditText) find(R.id.tv_group_name)).setText("厨房");
        click(find(R.id.btn_confirm));
        List<LightGroup> stored = new LightGroupDao(app).getAllGroups();
        assertEquals("厨房", stored.get(2).getName());
        assertEquals("08" + CommandBuilder.getAppId() + "A1B2C3D4" + "01", frame());
    }
}
