package com.priredex.blelight_ch;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.c.util.ToastUtil;
import com.priredex.blelight_ch.data.ormlite.db.DatabaseHelper;
import com.priredex.blelight_ch.speech.tts.ToastHelper;
import com.priredex.blelight_ch.ui.MainActivity;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;
import com.priredex.light.Helper.CommandBuilder;
import com.priredex.light.ble.BleAdvertiser;
import com.priredex.light.ble.LightController;
import com.priredex.light.ble.LightManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test on a fresh process state: the app's singletons outlive a test in Robolectric's
 * sandbox, so they are rebuilt here on this test's Application. Helpers play the user and the
 * lamps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final int MANUFACTURER_ID = 0x6F4E;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(ToastHelper.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ToastUtil.class, "context", app);
        VoiceCommandHandler.currentLight = null;
        VoiceCommandHandler.currentGroup = null;
        LightManager.deleteState = 1;
        BleAdvertiser.getInstance();
        renew(BleAdvertiser.class, "BleAdvertiserHolder");
        LightController.getInstance(app);
        renew(LightController.class, "LightControllerHolder", app);
        LightManager.getInstance(app);
        renew(LightManager.class, "LightManagerHolder", app);
        VoiceCommandHandler.getInstance(app);
        renew(VoiceCommandHandler.class, "InstanceHolder", app);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void renew(Class<?> cls, String holder, Object... args) throws Exception {
        Constructor<?> constructor = args.length == 0 ? cls.getDeclaredConstructor()
                : cls.getDeclaredConstructor(android.content.Context.class);
        constructor.setAccessible(true);
        setStatic(Class.forName(cls.getName() + "$" + holder), "instance", constructor.newInstance(args));
    }

    /** Opens the app as a user does and waits for its first-launch seeding of the lamp serials. */
    protected MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!PreferenceUtil.getBoolean("FIRST_INIT", false)) {
            assertTrue("serials seeded", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        idle();
        return activity;
    }

    /** Runs what the main thread has queued, including a layout pass. */
    protected void idle() {
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    /** The row view at position of a list (an EasyRecyclerView or a RecyclerView). */
    protected View row(View list, int position) {
        return recycler(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many rows a list holds. */
    protected int items(View list) {
        return recycler(list).getAdapter().getItemCount();
    }

    private RecyclerView recycler(View list) {
        return list instanceof RecyclerView ? (RecyclerView) list : (RecyclerView) ((ViewGroup) list).getChildAt(0);
    }

    /** The text of the newest toast, whether it is a plain one or the app's own view. */
    protected String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        if (view != null && view.findViewById(R.id.tv_msg) != null) {
            return ((TextView) view.findViewById(R.id.tv_msg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A view of the dialog on top (the newest one shown). */
    protected <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The command part of the frame on the air: what follows 72 64, the serial and 06. */
    protected String frame() {
        String hex = CommandBuilder.bytesToHex(advertised(), 64);
        return hex.substring(10, hex.length() - 6);
    }

    /** The extra byte of the frame on the air (the brightness of a colour command). */
    protected String extraByte() {
        String hex = CommandBuilder.bytesToHex(advertised(), 64);
        return hex.substring(hex.length() - 4, hex.length() - 2);
    }

    private byte[] advertised() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        return data.getManufacturerSpecificData().get(MANUFACTURER_ID);
    }

    /** Plays a lamp: its F1 reply with this app's id and a status reaches the app's scan callback. */
    protected void lampReplies(String lamp, String status) {
        scanned("02010615FF4E6F72640001" + "06F1" + lamp + CommandBuilder.getAppId() + status + "000000");
    }

    /** Hands the app's scan callback a scan record of these bytes. */
    protected void scanned(String hex) {
        byte[] bytes = CommandBuilder.hexToBytes(hex);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(bytes), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }
}
