/*
 * Sends light commands as BLE advertisements and listens for replies by scanning. Each command
 * builds an inner hex string with CommandBuilder and goes through sendCommandFor. That stops the
 * current scan and advertisement, schedules MSG_STOP_ADVERTISE, optionally scans for replies, and
 * advertises through advertiseCommand and BleAdvertiser. Scan results reach handleScanData, which
 * reports only replies matching lightAddress and this app's id. lightAddress, groupId, pendingCmd,
 * extraByte and the toast fields are shared between the request methods, the main-thread Handler
 * and the scan callbacks.
 */
package com.priredex.light.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priredex.lib.R;
import com.priredex.light.Helper.CmdType;
import com.priredex.light.Helper.CommandBuilder;
import com.priredex.light.Helper.PrefsStore;
import com.priredex.light.callback.AdvertiseResultCallback;
import com.priredex.light.callback.CommandResultListener;
import com.priredex.light.callback.LightEventListener;

import java.util.ArrayList;
import java.util.List;

public class LightController {
    /**
     * Set by every getInstance call. The constructor uses the value present when the holder class
     * first loads, while toasts and the enable-Bluetooth prompt use the latest value.
     */
    private static Context appContext;
    private final float density;
    public final int MSG_TOAST = 2;
    public final int MSG_STOP_SCAN = 3;
    private final int MSG_STOP_ADVERTISE = 5;
    private final int MSG_LIGHT_ON = 6;
    private final int MSG_GROUP_ON = 7;

    private LightEventListener listener;
    private Handler handler;
    private Toast toast;
    public String toastMessage = "";
    public boolean toastError;
    /**
     * Decides how handleGroupResult reads a status 02 reply; set by the add-to-group and
     * remove-from-group requests.
     */
    public CmdType pendingCmd = CmdType.NONE;
    /**
     * Stays at -1 until addLightToGroup stores a valid group, and is reset to -1 after a matching
     * add reply.
     */
    public int groupId = -1;
    /**
     * "1" means no reply is awaited: parsed addresses are eight hex digits, so they never equal
     * it.
     */
    public String lightAddress = "1";
    private int toastDelay = 1000;
    private int manufacturerId = 0x0000;
    public boolean advertising = false;
    public boolean connected = false;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Two hex digits placed in the outer frame by advertiseCommand. The brightness commands set it
     * just before sending, and advertiseCommand resets it to "00", so it applies to one
     * advertisement only.
     */
    private String extraByte = "00";
    private CommandResultListener commandListener;
    private BluetoothLeScanner scanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;
    private ScanCallback scanCallback;
    private AdvertiseCallback advertiseCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private LightController(Context context) {
        // Runs on the main looper, so delayed stops, follow-up commands and toasts all execute on
        // the UI thread whichever thread scheduled them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TOAST:
                        showToast(toastMessage);
                        break;
                    case MSG_STOP_SCAN:
                        stopScan();
                        break;
                    case MSG_STOP_ADVERTISE:
                        stopAdvertising();
                        break;
                    // Second step of sendLightOffThenOn: ends the off advertisement and advertises
                    // the on command for the same address.
                    case MSG_LIGHT_ON:
                        stopAdvertising();
                        String addr = (String) msg.obj;
                        turnOnLight(addr);
                        break;
                    // Second step of sendGroupOffThenOn: ends the first advertisement and sends the
                    // status command for the same number. Numbers outside 1 to 255 are dropped
                    // there.
                    case MSG_GROUP_ON:
                        stopAdvertising();
                        int num = (Integer) msg.obj;
                        turnOnGroup(num);
                        break;
                }
            }
        };
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Both scan paths pass raw record bytes to handleScanData, which does all the
                // filtering.
                byte[] scanBytes = result.getScanRecord().getBytes();
                handleScanData(scanBytes);
            }
        };
        advertiseCallback = new AdvertiseResultCallback();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanBytes) {
                handleScanData(scanBytes);
            }
        };

        CommandBuilder.setContext(context);
        density = context.getResources().getDisplayMetrics().density;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Turns Bluetooth on directly if it is off; checkBluetooth later asks the user instead if
        // it is still off.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) bluetoothAdapter.enable();
        manufacturerId = CommandBuilder.readManufacturerId();
        PrefsStore.init(context);
        initScan();
    }

    static class LightControllerHolder {
        /**
         * Built on the first getInstance call with the appContext just stored. That first context
         * is what CommandBuilder, PrefsStore and density use.
         */
        private static LightController instance = new LightController(appContext);
    }

    public static LightController getInstance(Context context) {
        appContext = context;
        return LightControllerHolder.instance;
    }

    /**
     * Advertises the zero-status command, then after wait * 120 ms (10 gives 1200 ms)
     * MSG_GROUP_ON follows up. No MSG_STOP_ADVERTISE is scheduled, because the follow-up stops
     * the advertisement.
     */
    private void sendGroupOffThenOn(int no, int wait) {
        String cmd = CommandBuilder.buildCommand05Zeros(no);
        if (toast != null) toast.cancel();
        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            checkBluetooth();
            return;
        }
        stopAdvertising();
        advertiseCommand(cmd);
        Message m = handler.obtainMessage(MSG_GROUP_ON, Integer.valueOf(no));
        handler.sendMessageDelayed(m, wait * 120);
    }

    /**
     * Nothing is handled until a CommandResultListener is set. Every well-formed reply is reported
     * as found. Only one whose address matches lightAddress and whose app id is this app's drives
     * status handling: 01 means deleted, 02 a group change, 03 added. lightAddress then returns to
     * "1", so later copies of the same reply are not handled again.
     */
    private void handleScanData(byte[] scanBytes) {
        if (commandListener == null) return;
        String[] ss = CommandBuilder.parseResponse(scanBytes);
        if (ss == null || ss.length != 3) return;
        String addr = ss[0];
        commandListener.onDeviceFound(addr);
        if (listener != null) listener.onDeviceUpdated(addr);
        if (lightAddress.equals(addr)) {
            if (!ss[1].equals(CommandBuilder.getAppId())) return;
            switch (ss[2]) {
                case "01":
                    commandListener.onLightDeleted(addr);
                    stopAdvertising();
                    toastError = false;
                    // Replaces the pending failure toast, because requestToast removes the earlier
                    // MSG_TOAST, and shows this one after toastDelay ms.
                    requestToast("删除灯成功。", toastDelay);
                    lightAddress = "1";
                    break;
                case "02":
                    handleGroupResult(addr);
                    lightAddress = "1";
                    break;
                case "03":
                    commandListener.onLightAdded(addr);
                    if (listener != null) listener.onDeviceRemoved(addr);
                    stopAdvertising();
                    toastError = false;
                    requestToast("添加灯成功。", toastDelay);
                    lightAddress = "1";
                    break;
            }
        }
    }

    /**
     * Advertises the off command for addr, then after wait * 120 ms MSG_LIGHT_ON sends the on
     * command.
     */
    private void sendLightOffThenOn(String addr, int wait) {
        String cmd = CommandBuilder.buildCommand02Zeros(addr);
        if (toast != null) toast.cancel();
        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            checkBluetooth();
            return;
        }
        stopAdvertising();
        advertiseCommand(cmd);
        Message m = handler.obtainMessage(MSG_LIGHT_ON, addr);
        handler.sendMessageDelayed(m, wait * 120);
    }

    /**
     * The single filter is built with no criteria, so every advertisement is delivered and
     * parseResponse decides what counts.
     */
    private void initScan() {
        ensureScanner();
        ScanSettings.Builder sb = new ScanSettings.Builder();
        sb.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanSettings = sb.build();
        ScanFilter.Builder fb = new ScanFilter.Builder();
        scanFilters = new ArrayList();
        ScanFilter f = fb.build();
        scanFilters.add(f);
    }

    /**
     * An add reply counts only while a group id of at least 1 is stored and an add is pending;
     * otherwise it is taken as a removal if one is pending. Advertising stops in every case,
     * ending the request before its timer.
     */
    private void handleGroupResult(String addr) {
        int gid = groupId;
        if (gid >= 1 && pendingCmd == CmdType.ADD_LIGHT_TO_GROUP) {
            commandListener.onLightAddedToGroup(addr, gid);
            toastError = false;
            requestToast("添加灯到组成功。", toastDelay);
            groupId = -1;
        } else if (pendingCmd == CmdType.REMOVE_LIGHT_FROM_GROUP) {
            commandListener.onLightRemovedFromGroup(addr);
            toastError = false;
            requestToast("从组移除灯成功。", toastDelay);
        }
        stopAdvertising();
    }

    /**
     * getBluetoothLeScanner returns null while Bluetooth is off, so the lookup is retried before
     * each scan start and stop.
     */
    private void ensureScanner() {
        if (bluetoothAdapter != null && scanner == null) {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because appContext may not be an Activity. This runs on
     * every scan start and stop, so the prompt can appear again while Bluetooth stays off.
     */
    private void checkBluetooth() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } else {
            Log.i("blueTooth", "该手机不支持蓝牙");
        }
    }

    private void cancelMessage(int what) {
        boolean hasMessages = handler.hasMessages(what);
        if (hasMessages) handler.removeMessages(what);
    }

    /**
     * Called as each toast is shown, so onCommandComplete marks the end of a request whether it
     * succeeded or failed.
     */
    private void notifyToastDismissed() {
        if (listener != null) listener.onCommandComplete();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
     */
    public int dp2px(int dpValue) {
        return (int) (dpValue * density + 0.5);
    }

    /**
     * Clears the flag even when nothing was advertising; BleAdvertiser does nothing until it has
     * obtained an advertiser.
     */
    public void stopAdvertising() {
        BleAdvertiser.getInstance().stopAdvertising(advertiseCallback);
        advertising = false;
    }

    /**
     * Group numbers outside 1 to 255 are dropped, since they would not fit the one group byte.
     * Brightness goes into extraByte first, so advertiseCommand places it in the outer frame.
     */
    public void sendColorCommand(int ledNum, int red, int green, int blue, int white, int brightness) {
        if (ledNum < 1 || ledNum > 0xFF) return;
        extraByte = CommandBuilder.toHexByte(brightness);
        String cmd = CommandBuilder.buildCommand07(ledNum, red, green, blue, white);
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * Any pending message of the same kind is removed first, so only the latest delay counts. For
     * example, a second command within 3.6 s pushes back the advertising stop.
     */
    public void sendDelayedMessage(int what, long when) {
        boolean hasMessages = handler.hasMessages(what);
        if (hasMessages) handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, when);
    }

    public void setGroupAux(int ledNum, String state) {
        String cmd = CommandBuilder.buildGroupAuxCommand(ledNum, state);
        sendCommandFor(cmd, 30, 0);
    }

    public void setCommandListener(CommandResultListener listener) {
        this.commandListener = listener;
    }

    public void setListener(LightEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses one Toast with a custom layout, placed 10 dp below the top edge. The text's selected
     * state follows toastError, so the layout can style failures differently.
     */
    public void showToast(String msg) {
        notifyToastDismissed();
        Context context = appContext;
        View v = View.inflate(context, R.layout.toast, null);
        TextView tv = v.findViewById(R.id.tv_msg);
        tv.setSelected(toastError);
        tv.setText(msg);
        if (toast == null) toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, this.dp2px(10));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * MSG_TOAST shows message after delay ms.
     */
    public void requestToast(String message, int delay) {
        this.toastMessage = message;
        sendDelayedMessage(MSG_TOAST, delay);
    }

    /**
     * Works like sendColorCommand, but targets one light by mac and has no range check.
     */
    public void sendCommand03(String mac, int red, int green, int blue, int white, int brightness) {
        extraByte = CommandBuilder.toHexByte(brightness);
        String cmd = CommandBuilder.buildCommand03(mac, red, green, blue, white);
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * Advertises cmd for times * 120 ms (30 gives 3.6 s, 60 gives 7.2 s). A positive scanMillis
     * restarts scanning for scanMillis ms to catch replies; otherwise scanning stays stopped.
     */
    public void sendCommandFor(String cmd, int times, long scanMillis) {
        if (toast != null) toast.cancel();
        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            checkBluetooth();
            return;
        }
        // Stops scanning first, so a command with scanMillis 0 leaves no scan running from an
        // earlier request.
        stopScan();
        if (scanMillis > 0) {
            startScan();
            sendDelayedMessage(MSG_STOP_SCAN, scanMillis);
        }
        // The running advertisement must end before a new one starts with the same callback, or
        // Android rejects the start as already started.
        stopAdvertising();
        sendDelayedMessage(MSG_STOP_ADVERTISE, times * 120);
        advertiseCommand(cmd);
    }

    public void setLightAux(String mac, String state) {
        String cmd = CommandBuilder.buildCommand02(mac, state);
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * Cancels any pending MSG_STOP_SCAN so an earlier timer doesn't cut this scan short;
     * sendCommandFor schedules a fresh one after calling this.
     */
    public void startScan() {
        cancelMessage(MSG_STOP_SCAN);
        checkBluetooth();
        ensureScanner();
        if (scanner != null)
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        if (listener != null) listener.onStartScanning();
    }

    /**
     * Group off, then group on 1200 ms later.
     */
    public void nextGroupMode(int num) {
        sendGroupOffThenOn(num, 10);
    }

    /**
     * extraByte is used here and then reset, so it must be set before each call that needs it.
     * advertising turns true before BleAdvertiser starts, whether or not the start succeeds.
     */
    public void advertiseCommand(String cmd) {
        int mid = manufacturerId;
        byte[] bytes = CommandBuilder.buildCommand72(cmd, extraByte);
        advertising = true;
        BleAdvertiser.getInstance().startAdvertising(mid, bytes, advertiseCallback);
        extraByte = "00";
    }

    /**
     * Advertises for 7.2 s and scans 8 s for the reply. The failure toast queued for 8 s is
     * replaced by a success toast if a matching reply arrives first. toastError is read only when
     * the toast shows, so setting it after requestToast still applies.
     */
    public void addLightToGroup(String mac, int groupId) {
        this.lightAddress = mac;
        if (groupId < 1 || groupId > 0xFF) return;
        this.groupId = groupId;
        pendingCmd = CmdType.ADD_LIGHT_TO_GROUP;
        String cmd = CommandBuilder.buildCommand08(mac, groupId);
        sendCommandFor(cmd, 60, 8000);
        requestToast("添加灯到组失败！", 8000);
        toastError = true;
    }

    public void stopScan() {
        cancelMessage(MSG_STOP_SCAN);
        checkBluetooth();
        ensureScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
    }

    /**
     * Uses the same range check as turnOnGroup; both send opcode 05 with the group byte.
     */
    public void turnOffGroup(int ledNum) {
        if (ledNum < 1 || ledNum > 0xFF) return;
        String cmd = CommandBuilder.buildCommand05Zeros(ledNum);
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * Follows the same pattern as addLightToGroup but scans for 600000 ms (ten minutes). The
     * failure toast still fires after 8 s unless a status 03 reply replaces it.
     */
    public void addLight(String macString) {
        this.lightAddress = macString;
        String cmd = CommandBuilder.buildCommand81(macString);
        sendCommandFor(cmd, 60, 600000L);
        requestToast("添加灯失败！", 8000);
        toastError = true;
    }

    public void turnOnAll() {
        // Reset here so that a brightness left over from a send that returned early doesn't enter
        // this frame; turnOffAll does the same.
        extraByte = "00";
        String cmd = CommandBuilder.buildAllOnCommand();
        sendCommandFor(cmd, 30, 0);
    }

    public void turnOnGroup(int ledNum) {
        if (ledNum < 1 || ledNum > 0xFF) return;
        String cmd = CommandBuilder.buildCommand05Status(ledNum);
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * The toast depends on LightManager.deleteState. With 1 it queues a failure toast, which a
     * status 01 reply can replace; with 2 it queues a success toast and resets the state to 1. Any
     * other value queues no toast.
     */
    public void deleteLight(String mac) {
        this.lightAddress = mac;
        String cmd = CommandBuilder.buildCommand09(mac);
        sendCommandFor(cmd, 60, 8000);
        toastError = true;
        if (LightManager.deleteState == 1) requestToast("删除灯失败！", 8000);
        else if (LightManager.deleteState == 2) {
            requestToast("删除灯成功！", 8000);
            toastError = false;
            LightManager.deleteState = 1;
        }
    }

    public void turnOffAll() {
        extraByte = "00";
        String cmd = CommandBuilder.buildAllOffCommand();
        sendCommandFor(cmd, 30, 0);
    }

    /**
     * Sends group 00 through opcode 08. pendingCmd is set first, so the status 02 reply is taken
     * as a removal.
     */
    public void removeLightFromGroup(String mac) {
        this.lightAddress = mac;
        pendingCmd = CmdType.REMOVE_LIGHT_FROM_GROUP;
        String cmd = CommandBuilder.buildCommand08Zero(mac);
        sendCommandFor(cmd, 60, 8000);
        requestToast("从组移除灯失败！", 8000);
        toastError = true;
    }

    public void nextLightMode(String addr) {
        sendLightOffThenOn(addr, 10);
    }

    public void turnOnLight(String addr) {
        String cmd = CommandBuilder.buildCommand02On(addr);
        sendCommandFor(cmd, 30, 0);
    }

    public void turnOffLight(String addr) {
        String cmd = CommandBuilder.buildCommand02Zeros(addr);
        sendCommandFor(cmd, 30, 0);
    }
}
