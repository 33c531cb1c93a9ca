/*
 * Public entry point: a process-wide singleton whose methods pass every call unchanged to the
 * LightController singleton. getInstance stores the context before the holder class first loads,
 * so the first caller's context builds both this object and the controller. PrefsStore is
 * initialised again here. deleteState is a shared flag that LightController.deleteLight reads to
 * pick its toast.
 */
package com.priredex.light.ble;

import android.content.Context;

import com.priredex.light.Helper.PrefsStore;
import com.priredex.light.callback.CommandResultListener;
import com.priredex.light.callback.LightEventListener;

public class LightManager {
    private static Context appContext;
    private LightController controller;
    /**
     * A value of 1 makes deleteLight queue a failure toast and 2 a success toast; after a 2,
     * deleteLight sets it back to 1.
     */
    public static int deleteState = 1;

    private LightManager(Context context) {
        controller = LightController.getInstance(context);
        PrefsStore.init(context);
    }

    static class LightManagerHolder {
        private static LightManager instance = new LightManager(appContext);
    }

    public static LightManager getInstance(Context context) {
        LightManager.appContext = context;
        return LightManagerHolder.instance;
    }

    /**
     * 开启蓝牙搜索
     */
    public void startScan() {
        controller.startScan();
    }

    /**
     * 添加灯
     *
     * @param addr 灯蓝牙mac地址
     */
    public void addLight(String addr) {
        controller.addLight(addr);
    }

    /**
     * state is inserted as given after the address in an opcode 02 command, followed by FF000000.
     */
    public void setLightAux(String addr, String state) {
        controller.setLightAux(addr, state);
    }

    /**
     * 添加灯到组
     *
     * @param addr    灯蓝牙mac地址
     * @param groupId 组ID
     */
    public void addLightToGroup(String addr, int groupId) {
        controller.addLightToGroup(addr, groupId);
    }

    /**
     * 设置灯RGB
     *
     * @param addr       灯蓝牙mac地址
     * @param red        红
     * @param green      绿
     * @param blue       蓝
     * @param white      白
     * @param brightness 亮度
     */
    public void sendCommand03(String addr, int red, int green, int blue, int white, int brightness) {
        controller.sendCommand03(addr, red, green, blue, white, brightness);
    }

    /**
     * 命令执行回调
     *
     * @param commandListener
     */
    public void setCommandListener(CommandResultListener commandListener) {
        controller.setCommandListener(commandListener);
    }

    public void setListener(LightEventListener listener) {
        controller.setListener(listener);
    }

    /**
     * Sends the group-off command, then the group-on command 1200 ms later, for the same group.
     */
    public void nextGroupMode(int ledNum) {
        controller.nextGroupMode(ledNum);
    }

    /**
     * state sits between the app id and FF0000 in an opcode 05 command for group ledNum.
     */
    public void setGroupAux(int ledNum, String state) {
        controller.setGroupAux(ledNum, state);
    }

    /**
     * The controller ignores group numbers outside 1 to 255 without any callback.
     */
    public void sendColorCommand(int ledNum, int redV, int greenV, int blueV, int whiteV, int brightness) {
        controller.sendColorCommand(ledNum, redV, greenV, blueV, whiteV, brightness);
    }

    public void stopScan() {
        controller.stopScan();
    }

    public void deleteLight(String macString) {
        controller.deleteLight(macString);
    }

    /**
     * The controller drops group numbers outside 1 to 255, as turnOnGroup also does.
     */
    public void turnOffGroup(int ledNum) {
        controller.turnOffGroup(ledNum);
    }

    public void turnOnAll() {
        controller.turnOnAll();
    }

    /**
     * 从组移除灯
     *
     * @param macString 灯蓝牙mac地址
     */
    public void removeLightFromGroup(String macString) {
        controller.removeLightFromGroup(macString);
    }

    public void turnOnGroup(int ledNum) {
        controller.turnOnGroup(ledNum);
    }

    public void turnOffAll() {
        controller.turnOffAll();
    }

    public void turnOnLight(String addr) {
        controller.turnOnLight(addr);
    }

    public void turnOffLight(String addr) {
        controller.turnOffLight(addr);
    }

    /**
     * Turns the light off, then on again 1200 ms later.
     */
    public void nextLightMode(String addr) {
        controller.nextLightMode(addr);
    }
}
