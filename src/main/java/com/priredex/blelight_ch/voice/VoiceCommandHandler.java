/*
 * Turns a recognized speech string into lighting actions. The text is converted to toneless pinyin
 * with spaces between syllables, then tested against fixed phrase lists in a fixed order, and the
 * first hit wins. A shared mode flag decides whether commands act on the static current light or
 * on the static current group, and a device named in the command can first replace that target.
 * Level changes update the target's stored brightness and color progress, turn the pair into four
 * channel values in applyLevels, send them through LightManager and save the target through its
 * DAO. Replies go out through ToastHelper, and mode switches are also posted on the EventBus.
 */
package com.priredex.blelight_ch.voice;

import android.content.Context;
import android.util.Log;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.listener.LightGroupListener;
import com.priredex.blelight_ch.listener.LightListener;
import com.priredex.blelight_ch.speech.tts.ToastHelper;
import com.priredex.light.ble.LightManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 语音指令处理类
 */

public class VoiceCommandHandler {
    /**
     * Context for the lazily built singleton. Every getInstance call writes it, but it is read
     * only once, when InstanceHolder's initializer runs.
     */
    private static Context appContext;

    /**
     * Builds the device controller, the toast helper and both DAOs from the given context. It runs
     * once, inside InstanceHolder's static initializer.
     */
    private VoiceCommandHandler(Context context) {
        deviceController = LightManager.getInstance(context);
        toastHelper = ToastHelper.getInstance(context);
        if (lightDao == null)
            lightDao = new LightDao(context);
        if (lightGroupDao == null)
            lightGroupDao = new LightGroupDao(context);
    }

    /**
     * appContext is assigned before InstanceHolder is touched because the holder's static
     * initializer reads it. The JVM runs that initializer only on first access, so the context
     * from the first call builds the instance and later contexts do not replace it.
     */
    public static VoiceCommandHandler getInstance(Context context) {
        appContext = context;
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which the
     * JVM does once under its class-initialization locking.
     */
    static class InstanceHolder {
        private static VoiceCommandHandler instance = new VoiceCommandHandler(appContext);
    }

    /**
     * True routes commands to currentLight and false routes them to currentGroup. The select-all
     * and select-group phrases in handleVoiceCommand set it, and sendChannels reads it to pick
     * where channel values go.
     */
    public boolean singleMode = true;
    /**
     * Set by SelectGroupFragment once the chosen light has been sent into its group.
     */
    public boolean gotoSelectGroup = false;
    private final ToastHelper toastHelper;
    /**
     * Read in full for name matching, and written after every level change so the stored progress
     * follows what was sent.
     */
    protected LightDao lightDao;
    protected LightGroupDao lightGroupDao;
    /**
     * Carries every on/off, aux, mode and channel command out of this class.
     */
    protected LightManager deviceController;
    /**
     * Static and public so other code can set the target. While the one for the active mode is
     * null, handleVoiceCommand replies with a not-found message and does nothing else.
     * selectLightByName replaces it when a command names another stored light.
     */
    public static Light currentLight;
    public static LightGroup currentGroup;
    public int groupIndex = 0;

    /**
     * Top of the 0–255 scale used for both brightness and color progress. midLevel (127) is the
     * color point where applyLevels switches formula.
     */
    private final int maxLevel = 255;
    private final int midLevel = 127;
    /**
     * Hold the last channel values computed by applyLevels. Each call overwrites all four before
     * sending, so these starting values matter only before the first call.
     */
    int channelRed = 255;
    int channelGreen = 255;
    int channelBlue = 127;
    int channelWhite = 127;
    /**
     * Told when a spoken name selects a light or group. Either may be null, and then the change is
     * not reported.
     */
    private LightListener lightListener;
    private LightGroupListener groupListener;

    /**
     * Sends raw channel values to the current group through sendColorCommand, bypassing
     * applyLevels and leaving the group's stored progress unchanged. currentGroup must be
     * non-null.
     */
    public void sendGroupChannels(int r, int g, int b, int w, int ld) {
        deviceController.sendColorCommand(currentGroup.getGroupId(), r, g, b, w, ld);
    }

    public void setGroupListener(LightGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setLightListener(LightListener lightListener) {
        this.lightListener = lightListener;
    }

    /**
     * Spaces between syllables let multi-syllable patterns such as "xuan ze" match across
     * character boundaries. If conversion throws PinyinException, the stack trace is printed and
     * no reply is shown.
     */
    public void handleVoiceCommand(String commandStr) {
        try {
            String pinyinStr = PinyinHelper.convertToPinyinString(commandStr, " ", PinyinFormat.WITHOUT_TONE);
            Log.e("LFX:pinyinString=", pinyinStr);

            // Mode switches are tested before the null checks below, so they work even while no
            // light or group is current. The new flag travels with the SHOW_PAGE event.
            if (pinyinStr.contains("xuan ze quan bu") || pinyinStr.contains("xuan zhong quan bu")) {
                singleMode = true;
                EventBus.getDefault().post(new Event("SHOW_PAGE", singleMode));
                showMessage("好的！");
                return;
            }

            if (pinyinStr.contains("xuan ze fen zu") || pinyinStr.contains("xuan zhong fen zu")) {
                singleMode = false;
                EventBus.getDefault().post(new Event("SHOW_PAGE", singleMode));
                showMessage("好的！");
                return;
            }

            // Light branch. The group branch below repeats the same checks in the same order,
            // using group ids, the group DAO and the group send calls.
            if (singleMode) {
                if (currentLight == null) {
                    showMessage("对不起，没有找到对应的设备！");
                    return;
                }
                // Whole-network on and off come before name selection and do not use lightId.
                if (pinyinStr.contains("quan kai") || pinyinStr.contains("kai quan bu") || pinyinStr.contains("kai suo you") || pinyinStr.contains("da kai quan bu") || pinyinStr.contains("da kai suo you")) {
                    showMessage("好的！");
                    deviceController.turnOnAll();
                    return;
                }

                if (pinyinStr.contains("quan guan") || pinyinStr.contains("guan quan bu") || pinyinStr.contains("guan suo you") || pinyinStr.contains("guan bi suo you") || pinyinStr.contains("guan bi quan bu") || pinyinStr.contains("guan diao quan bu") || pinyinStr.contains("guan diao suo you")) {
                    showMessage("好的！");
                    deviceController.turnOffAll();
                    return;
                }
                // Selection runs before lightId is read, so a command naming another light acts on
                // that light. For example, a command holding a stored light's pinyin name plus
                // "kai" switches that light on.
                selectLightByName(pinyinStr);
                String lightId = currentLight.getLightId();
                // Select commands end here. selectLightByName has already replied when a name
                // matched, so a message is added only when no stored name appears in the command.
                if (pinyinStr.contains("xuan ze") || pinyinStr.contains("xuan zhong")) {
                    if (!matchesLightName(pinyinStr))
                        showMessage("对不起，没有对应的设备名！");
                    return;
                }

                // Exact comparison, unlike the contains checks below, so these fire only when the
                // whole command is the bare phrase.
                if (pinyinStr.equals("kai deng") || pinyinStr.equals("da kai deng")) {
                    showMessage("好的！");
                    deviceController.turnOnLight(lightId);
                    return;
                }

                if (pinyinStr.equals("guan deng") || pinyinStr.equals("guan diao deng") || pinyinStr.equals("guan bi deng")) {
                    showMessage("好的！");
                    deviceController.turnOffLight(lightId);
                    return;
                }

                // Preset scenes send fixed channel values straight to the light, bypassing
                // applyLevels, and neither change nor save the stored brightness or color
                // progress.
                if (pinyinStr.contains("xiao ye deng")) {
                    showMessage("好的！");
                    sendLightChannels(20, 20, 10, 10, 20);
                    return;
                }

                if (pinyinStr.contains("huang se")) {
                    showMessage("好的！");
                    // These channels equal what applyLevels computes for color 255 at full
                    // brightness (red 255, green 0, blue 255, white 0), but with ld 80.
                    sendLightChannels(255, 0, 255, 0, 80);
                    return;
                }

                if (pinyinStr.contains("bai se")) {
                    showMessage("好的！");
                    sendLightChannels(0, 255, 0, 255, 160);
                    return;
                }

                // Any remaining command containing "kai" turns something on. Because this runs
                // before the "guan" check, a command holding both syllables counts as on. With "fu
                // deng" or "fu zhu", setLightAux gets "01" instead of the light being switched on.
                if (pinyinStr.contains("kai")) {
                    if (pinyinStr.contains("fu deng") || pinyinStr.contains("fu zhu"))
                        deviceController.setLightAux(lightId, "01");
                    else
                        deviceController.turnOnLight(lightId);
                    showMessage("好的！");
                    return;
                }

                if (pinyinStr.contains("zhong xing") || pinyinStr.contains("zhong xin") || pinyinStr.contains("zong xin")) {
                    // Same values applyLevels gives for color 127 at brightness 255: red 255,
                    // green 255, blue 127, white 127, with a scale factor of 1.
                    showMessage("好的！");
                    sendLightChannels(255, 255, 127, 127, 255);
                    return;
                }

                // The "guan" check below matches the whole syllable, so "guang" is not taken as a
                // switch-off.
                if (pinyinStr.contains("bian guang") || pinyinStr.contains("yan guang")) {
                    toggleColor();
                    return;
                }

                if (pinyinStr.contains("xia yi d") || pinyinStr.contains("xia yi z")) {
                    nextLightMode();
                    return;
                }

                // The appended space lets "guan" match at the very end of the string too. The raw
                // command must be longer than two characters, so a two-character command never
                // reaches this check. With "fu deng" or "fu zhu", setLightAux gets "00".
                if ((pinyinStr + " ").contains("guan ") && commandStr.length() > 2) {
                    if (pinyinStr.contains("fu deng") || pinyinStr.contains("fu zhu"))
                        deviceController.setLightAux(lightId, "00");
                    else
                        deviceController.turnOffLight(lightId);
                    showMessage("好的！");
                    return;
                }

                // Patterns with the full-width ｄ and １ are listed separately because the ASCII
                // patterns do not match those characters.
                if (pinyinStr.contains("bai yi dian") || pinyinStr.contains("bai yi die") || pinyinStr.contains("bai yi ｄ") || pinyinStr.contains("bai yi di")) {
                    adjustColorByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("huang yi dian") || pinyinStr.contains("huang yi di") || pinyinStr.contains("huang yi ｄ")) {
                    adjustColorByVoice(pinyinStr);
                    return;
                }

                // adjustColorByVoice takes the direction from other phrases in the same command.
                // For example, "se wen" with "zeng jia" raises color progress by 50, and "se wen"
                // alone gets the no-match reply.
                if (pinyinStr.contains("se wen")) {
                    adjustColorByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("liang yi ｄ") || pinyinStr.contains("liang yi di") || pinyinStr.contains("liang yi dian")) {
                    adjustBrightnessByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("an yi ｄ") || pinyinStr.contains("an yi di") || pinyinStr.contains("yan yi di") || pinyinStr.contains("yan １ dian") || pinyinStr.contains("ying yi dian") || pinyinStr.contains("an yi dian")) {
                    adjustBrightnessByVoice(pinyinStr);
                    return;
                }

                // Extremes: argument 2 stores 0 and argument 1 stores 255.
                if (pinyinStr.contains("zui an") || pinyinStr.contains("zui yan")) {
                    applyBrightnessCommand(2);
                    return;
                }

                if (pinyinStr.contains("zui liang")) {
                    applyBrightnessCommand(1);
                    return;
                }

                // applyColorCommand(2) stores color 0, which applyLevels turns into red 0, green
                // 255, blue 0, white 255 before scaling by brightness.
                if (pinyinStr.contains("zui bai")) {
                    applyColorCommand(2);
                    return;
                }

                if (pinyinStr.contains("zui huang") || pinyinStr.contains("zui wang")) {
                    applyColorCommand(1);
                    return;
                }

                // Last of the adjust checks, so the command must also hold an increase or decrease
                // phrase, or adjustBrightnessByVoice gives the no-match reply.
                if (pinyinStr.contains("liang du")) {
                    adjustBrightnessByVoice(pinyinStr);
                    return;
                }

                // A command that only names a light was already switched by selectLightByName,
                // which replies only to select phrases. This check supplies the reply for bare
                // names.
                if (matchesLightName(pinyinStr)) {
                    showMessage("好的！");
                    return;
                }

            } else {
                // Group branch; the order and the reasons match the light branch above.
                if (currentGroup == null) {
                    showMessage("对不起，没有找到对应的组！");
                    return;
                }
                if (pinyinStr.contains("quan kai") || pinyinStr.contains("kai quan bu") || pinyinStr.contains("kai suo you") || pinyinStr.contains("da kai quan bu") || pinyinStr.contains("da kai suo you")) {
                    showMessage("好的！");
                    deviceController.turnOnAll();
                    return;
                }

                if (pinyinStr.contains("quan guan") || pinyinStr.contains("guan quan bu") || pinyinStr.contains("guan suo you") || pinyinStr.contains("guan bi suo you") || pinyinStr.contains("guan bi quan bu") || pinyinStr.contains("guan diao quan bu") || pinyinStr.contains("guan diao suo you")) {
                    showMessage("好的！");
                    deviceController.turnOffAll();
                    return;
                }
                // As in the light branch, selection comes before groupId is read, so a named group
                // receives the command.
                selectGroupByName(pinyinStr);
                int groupId = currentGroup.getGroupId();
                if (pinyinStr.contains("xuan ze") || pinyinStr.contains("xuan zhong")) {
                    if (!matchesGroupName(pinyinStr))
                        showMessage("对不起，没有对应的组名！");
                    return;
                }

                if (pinyinStr.equals("kai deng") || pinyinStr.equals("da kai deng")) {
                    showMessage("好的！");
                    deviceController.turnOnGroup(groupId);
                    return;
                }

                if (pinyinStr.equals("guan deng") || pinyinStr.equals("guan diao deng") || pinyinStr.equals("guan bi deng")) {
                    showMessage("好的！");
                    deviceController.turnOffGroup(groupId);
                    return;
                }

                if (pinyinStr.contains("xiao ye deng")) {
                    showMessage("好的！");
                    sendGroupChannels(20, 20, 10, 10, 20);
                    return;
                }

                if (pinyinStr.contains("huang se")) {
                    showMessage("好的！");
                    sendGroupChannels(255, 0, 255, 0, 80);
                    return;
                }

                if (pinyinStr.contains("bai se")) {
                    showMessage("好的！");
                    sendGroupChannels(0, 255, 0, 255, 160);
                    return;
                }

                // Same on-before-off order as the light branch. setGroupAux gets "01" when "fu
                // deng" or "fu zhu" appears.
                if (pinyinStr.contains("kai")) {
                    if (pinyinStr.contains("fu deng") || pinyinStr.contains("fu zhu"))
                        deviceController.setGroupAux(groupId, "01");
                    else
                        deviceController.turnOnGroup(groupId);
                    showMessage("好的！");
                    return;
                }

                if (pinyinStr.contains("zhong xing") || pinyinStr.contains("zhong xin") || pinyinStr.contains("zong xin")) {
                    showMessage("好的！");
                    sendGroupChannels(255, 255, 127, 127, 255);
                    return;
                }

                if (pinyinStr.contains("bian guang") || pinyinStr.contains("yan guang")) {
                    toggleGroupColor();
                    return;
                }

                if (pinyinStr.contains("xia yi d") || pinyinStr.contains("xia yi z")) {
                    nextGroupMode();
                    return;
                }

                // Same end-of-string and length rule as the light branch. setGroupAux gets "00"
                // for the aux phrases.
                if ((pinyinStr + " ").contains("guan ") && commandStr.length() > 2) {
                    if (pinyinStr.contains("fu deng") || pinyinStr.contains("fu zhu"))
                        deviceController.setGroupAux(groupId, "00");
                    else
                        deviceController.turnOffGroup(groupId);
                    showMessage("好的！");
                    return;
                }

                if (pinyinStr.contains("bai yi dian") || pinyinStr.contains("bai yi die") || pinyinStr.contains("bai yi ｄ") || pinyinStr.contains("bai yi di")) {
                    adjustGroupColorByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("huang yi dian") || pinyinStr.contains("huang yi di") || pinyinStr.contains("huang yi ｄ")) {
                    adjustGroupColorByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("se wen")) {
                    adjustGroupColorByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("liang yi ｄ") || pinyinStr.contains("liang yi di") || pinyinStr.contains("liang yi dian")) {
                    adjustGroupBrightnessByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("an yi ｄ") || pinyinStr.contains("an yi di") || pinyinStr.contains("yan yi di") || pinyinStr.contains("yan １ dian") || pinyinStr.contains("ying yi dian") || pinyinStr.contains("an yi dian")) {
                    adjustGroupBrightnessByVoice(pinyinStr);
                    return;
                }

                if (pinyinStr.contains("zui an") || pinyinStr.contains("zui yan")) {
                    applyGroupBrightnessCommand(2);
                    return;
                }

                if (pinyinStr.contains("zui liang")) {
                    applyGroupBrightnessCommand(1);
                    return;
                }

                if (pinyinStr.contains("zui bai")) {
                    applyGroupColorCommand(2);
                    return;
                }

                if (pinyinStr.contains("zui huang") || pinyinStr.contains("zui wang")) {
                    applyGroupColorCommand(1);
                    return;
                }

                if (pinyinStr.contains("liang du")) {
                    adjustGroupBrightnessByVoice(pinyinStr);
                    return;
                }

                if (matchesGroupName(pinyinStr)) {
                    showMessage("好的！");
                    return;
                }
            }
            // Reached when no pattern in the active branch matched, including a command that names
            // no stored device.
            showMessage("对不起，没有对应的指令！");
        } catch (PinyinException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles color progress through three stops: 0–126 go to 127, 127–254 go to 255, and 255 goes
     * to 0, e.g. 50 → 127 → 255 → 0 → 127. Values outside 0–255 stay as they are. The new value is
     * sent with the stored brightness, then the light is saved.
     */
    private void toggleColor() {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = light.getLdProgress();
        int colPrg = light.getColorProgress();
        int temp = colPrg;
        if ((colPrg >= 0) && (colPrg < midLevel))
            temp = midLevel;
        else if ((colPrg >= midLevel) && (colPrg < maxLevel))
            temp = maxLevel;
        else if (colPrg == maxLevel)
            temp = 0;
        showMessage("好的！");
        light.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightDao.updateLight(light);
        currentLight = light;
    }

    /**
     * Sends raw channel values to the current light through sendCommand03, leaving its stored
     * progress unchanged. currentLight must be non-null.
     */
    private void sendLightChannels(int r, int g, int b, int w, int ld) {
        deviceController.sendCommand03(currentLight.getLightId(), r, g, b, w, ld);
    }

    /**
     * Every reply in this class goes through here, with null as ToastHelper.show's second
     * argument.
     */
    private void showMessage(String msg) {
        toastHelper.show(msg, null);
    }

    /**
     * Triggered by "xia yi d" or "xia yi z": the current light switches to its next mode.
     */
    private void nextLightMode() {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        String lightId = light.getLightId();
        deviceController.nextLightMode(lightId);
        showMessage("好的！");
    }

    /**
     * Asks LightManager to move the current group to its next mode, then replies.
     */
    private void nextGroupMode() {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int groupId = group.getGroupId();
        deviceController.nextGroupMode(groupId);
        showMessage("好的！");
    }

    /**
     * Value 1 stores color 255 and value 2 stores 0. Any other value gets the no-match reply, but
     * the unchanged color is still sent and saved. Brightness keeps its stored value.
     */
    private void applyColorCommand(int value) {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = light.getLdProgress();
        int colPrg = light.getColorProgress();
        int temp = colPrg;
        if (value == 1) {
            temp = maxLevel;
            showMessage("好的！");
        } else if (value == 2) {
            temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        light.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightDao.updateLight(light);
        currentLight = light;
    }

    /**
     * Group form of applyColorCommand, with the same value rule, saved through the group DAO.
     */
    private void applyGroupColorCommand(int value) {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = group.getLdProgress();
        int colPrg = group.getColorProgress();
        int temp = colPrg;
        if (value == 1) {
            temp = maxLevel;
            showMessage("好的！");
        } else if (value == 2) {
            temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        group.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightGroupDao.updateGroup(group);
        currentGroup = group;
    }

    /**
     * Value 1 stores brightness 255 and value 2 stores 0. A stored 0 goes out as 20, because
     * applyLevels raises brightness to at least 20, while the DAO keeps 0.
     */
    private void applyBrightnessCommand(int value) {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = light.getLdProgress();
        int colPrg = light.getColorProgress();
        int temp = ldPrg;
        if (value == 1) {
            temp = maxLevel;
            showMessage("好的！");
        } else if (value == 2) {
            temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        light.setLdProgress(temp);
        applyLevels(temp, colPrg);
        lightDao.updateLight(light);
        currentLight = light;
    }

    /**
     * Group form of applyBrightnessCommand, with the same 1/2 rule and the same floor of 20 when
     * sending.
     */
    private void applyGroupBrightnessCommand(int value) {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = group.getLdProgress();
        int colPrg = group.getColorProgress();
        int temp = ldPrg;
        if (value == 1) {
            temp = maxLevel;
            showMessage("好的！");
        } else if (value == 2) {
            temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        group.setLdProgress(temp);
        applyLevels(temp, colPrg);
        lightGroupDao.updateGroup(group);
        currentGroup = group;
    }

    /**
     * Steps brightness by 40, capped at 245 and floored at 0: 230 + 40 = 270 becomes 245, and 30 −
     * 40 = −10 becomes 0. The "liang yi" and "an yi" phrases count as increase and decrease by
     * themselves. With no direction phrase, the stored level is sent and saved unchanged after the
     * no-match reply.
     */
    private void adjustBrightnessByVoice(String command) {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = light.getLdProgress();
        int colPrg = light.getColorProgress();
        int temp = ldPrg;
        // The increase list is tested first, so a command holding both an increase and a decrease
        // phrase raises the level.
        if (command.contains("zeng jia") || command.contains("zeng da") || command.contains("zhen da") || command.contains("zheng ga") || command.contains("zheng jia") || command.contains("zheng da") || command.contains("zhen jia")
                || command.contains("liang yi ｄ") || command.contains("liang yi di") || command.contains("liang yi dian")) {
            temp = ldPrg + 40;
            if (temp > 245)
                temp = 245;
            showMessage("好的！");
        } else if (command.contains("jian xiao") || command.contains("jian shao") || command.contains("xian fei") || command.contains("jian fei") || command.contains("xian xi") || command.contains("jian xi")
                || command.contains("an yi ｄ") || command.contains("an yi di") || command.contains("yan yi di") || command.contains("yan １ dian") || command.contains("ying yi dian") || command.contains("an yi dian")) {
            temp = ldPrg - 40;
            if (temp < 0)
                temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        light.setLdProgress(temp);
        applyLevels(temp, colPrg);
        lightDao.updateLight(light);
        currentLight = light;
    }

    /**
     * Group form of adjustBrightnessByVoice, with the same step of 40 and the same 0–245 range.
     */
    private void adjustGroupBrightnessByVoice(String command) {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = group.getLdProgress();
        int colPrg = group.getColorProgress();
        int temp = ldPrg;
        if (command.contains("zeng jia") || command.contains("zeng da") || command.contains("zhen da") || command.contains("zheng ga") || command.contains("zheng jia") || command.contains("zheng da") || command.contains("zhen jia")
                || command.contains("liang yi ｄ") || command.contains("liang yi di") || command.contains("liang yi dian")) {
            temp = ldPrg + 40;
            if (temp > 245)
                temp = 245;
            showMessage("好的！");
        } else if (command.contains("jian xiao") || command.contains("jian shao") || command.contains("xian fei") || command.contains("jian fei") || command.contains("xian xi") || command.contains("jian xi")
                || command.contains("an yi ｄ") || command.contains("an yi di") || command.contains("yan yi di") || command.contains("yan １ dian") || command.contains("ying yi dian") || command.contains("an yi dian")) {
            temp = ldPrg - 40;
            if (temp < 0)
                temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        group.setLdProgress(temp);
        applyLevels(temp, colPrg);
        lightGroupDao.updateGroup(group);
        currentGroup = group;
    }

    /**
     * Same three-stop color cycle as toggleColor, applied to the current group and saved through
     * the group DAO.
     */
    private void toggleGroupColor() {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = group.getLdProgress();
        int colPrg = group.getColorProgress();
        int temp = colPrg;
        if ((colPrg >= 0) && (colPrg < midLevel))
            temp = midLevel;
        else if ((colPrg >= midLevel) && (colPrg < maxLevel))
            temp = maxLevel;
        else if (colPrg == maxLevel)
            temp = 0;
        showMessage("好的！");
        group.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightGroupDao.updateGroup(group);
        currentGroup = group;
    }

    /**
     * The first group from getAllGroups whose pinyin name appears in the command becomes current
     * and is marked checked. The listener is told, and select phrases get a reply. Nothing happens
     * while no group is current, and a conversion error leaves the current group as it was.
     */
    private void selectGroupByName(String pinyinStr) {
        try {
            LightGroup group = currentGroup;
            if (group == null)
                return;
            List<LightGroup> groups = lightGroupDao.getAllGroups();
            for (LightGroup dev : groups) {
                //在拼音串中查找设备名
                String nickNamePinyin = PinyinHelper.convertToPinyinString(dev.getName(), " ", PinyinFormat.WITHOUT_TONE);
                // This is a substring test on the pinyin, so a name matches wherever its syllables
                // appear. A name whose pinyin sits inside a longer name's pinyin wins if it comes
                // first in the list.
                if (pinyinStr.contains(nickNamePinyin)) {
                    currentGroup = dev;
                    currentGroup.setChecked(true);
                    if (groupListener != null)
                        groupListener.onLightGroupChanged(dev);
                    if (pinyinStr.contains("xuan ze") || pinyinStr.contains("xuan zhong"))
                        showMessage("好的！");
                    break;
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
    }


    /**
     * The first light from getAllLights whose name, in pinyin, appears inside the command becomes
     * current and is marked checked. The listener is told, and select commands get an
     * acknowledgment here. The method does nothing while no light is current.
     */
    private void selectLightByName(String pinyinStr) {
        try {
            Light light = currentLight;
            if (light == null)
                return;
            List<Light> lights = lightDao.getAllLights();
            for (Light dev : lights) {
                //在拼音串中查找设备名
                String nickNamePinyin = PinyinHelper.convertToPinyinString(dev.getName(), " ", PinyinFormat.WITHOUT_TONE);
                if (pinyinStr.contains(nickNamePinyin)) {
                    currentLight = dev;
                    currentLight.setChecked(true);
                    if (lightListener != null)
                        lightListener.onLightChanged(dev);
                    if (pinyinStr.contains("xuan ze") || pinyinStr.contains("xuan zhong"))
                        showMessage("好的！");
                    break;
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as selectGroupByName but without side effects. It returns false when no group is
     * current, when no name matches, or when conversion fails.
     */
    private boolean matchesGroupName(String pinyinStr) {
        try {
            LightGroup group = currentGroup;
            if (group == null)
                return false;
            List<LightGroup> groups = lightGroupDao.getAllGroups();
            for (LightGroup dev : groups) {
                //在拼音串中查找设备名
                String nickNamePinyin = PinyinHelper.convertToPinyinString(dev.getName(), " ", PinyinFormat.WITHOUT_TONE);
                if (pinyinStr.contains(nickNamePinyin)) {
                    return true;
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scan as selectLightByName but without side effects. It returns false when no light is
     * current, when no name matches, or when conversion fails.
     */
    private boolean matchesLightName(String pinyinStr) {
        try {
            Light light = currentLight;
            if (light == null)
                return false;
            List<Light> lights = lightDao.getAllLights();
            for (Light dev : lights) {
                //在拼音串中查找设备名
                String nickNamePinyin = PinyinHelper.convertToPinyinString(dev.getName(), " ", PinyinFormat.WITHOUT_TONE);
                if (pinyinStr.contains(nickNamePinyin)) {
                    return true;
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Steps color progress by 50, clamped to 0–255: 230 + 50 becomes 255 and 30 − 50 becomes 0.
     * "huang yi" phrases raise the value and "bai yi" phrases lower it. With no direction phrase,
     * the unchanged color is sent and saved after the no-match reply.
     */
    private void adjustColorByVoice(String command) {
        Light light = currentLight;
        if (light == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = light.getLdProgress();
        int colPrg = light.getColorProgress();
        int temp = colPrg;
        if (command.contains("zeng jia") || command.contains("zeng da") || command.contains("zhen da") || command.contains("zheng ga") || command.contains("zheng jia") || command.contains("zheng da") || command.contains("zhen jia")
                || command.contains("huang yi dian") || command.contains("huang yi di") || command.contains("huang yi ｄ")) {
            temp = colPrg + 50;
            if (temp > 255)
                temp = 255;
            showMessage("好的！");
        } else if (command.contains("jian xiao") || command.contains("jian shao") || command.contains("xian fei") || command.contains("jian fei") || command.contains("xian xi") || command.contains("jian xi")
                || command.contains("bai yi ｄ") || command.contains("bai yi di") || command.contains("bai yi die")) {
            temp = colPrg - 50;
            if (temp < 0)
                temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        light.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightDao.updateLight(light);
        currentLight = light;
    }

    /**
     * Group form of adjustColorByVoice, with the same step of 50 and the same 0–255 clamp.
     */
    private void adjustGroupColorByVoice(String command) {
        LightGroup group = currentGroup;
        if (group == null)
            showMessage("对不起，没有相应的设备！");
        int ldPrg = group.getLdProgress();
        int colPrg = group.getColorProgress();
        int temp = colPrg;
        if (command.contains("zeng jia") || command.contains("zeng da") || command.contains("zhen da") || command.contains("zheng ga") || command.contains("zheng jia") || command.contains("zheng da") || command.contains("zhen jia")
                || command.contains("huang yi dian") || command.contains("huang yi di") || command.contains("huang yi ｄ")) {
            temp = colPrg + 50;
            if (temp > 255)
                temp = 255;
            showMessage("好的！");
        } else if (command.contains("jian xiao") || command.contains("jian shao") || command.contains("xian fei") || command.contains("jian fei") || command.contains("xian xi") || command.contains("jian xi")
                || command.contains("bai yi ｄ") || command.contains("bai yi di") || command.contains("bai yi die")) {
            temp = colPrg - 50;
            if (temp < 0)
                temp = 0;
            showMessage("好的！");
        } else {
            showMessage("对不起，没有对应的指令！");
        }
        group.setColorProgress(temp);
        applyLevels(ldPrg, temp);
        lightGroupDao.updateGroup(group);
        currentGroup = group;
    }

    //根据亮度和色温计算四路通道值并发送
    private void applyLevels(int ldPrg, int colPrg) {
        // Inputs of 254 or more snap to 255. Brightness at or below 20 is raised to 20, and that
        // raised value is also the ld sent.
        ldPrg = (ldPrg > (maxLevel - 2)) ? maxLevel : ldPrg;
        colPrg = (colPrg > (maxLevel - 2)) ? maxLevel : colPrg;
        ldPrg = ldPrg <= 20 ? 20 : ldPrg;
        // Brightness as a fraction of 255, e.g. 128 / 255 ≈ 0.502.
        float brightScalar = (float) ldPrg / (float) maxLevel;
        // Below 127, red rises from 0 with color while green stays full. Above 127, red stays full
        // and green falls toward 0. Blue follows color and white is 255 minus color on both sides.
        // For color 200: red 255, green 55 * 255 / 127 = 110 with integer division, blue 200,
        // white 55.
        if (colPrg < midLevel) {
            channelRed = colPrg * maxLevel / midLevel;
            channelGreen = maxLevel;
            channelBlue = colPrg;
            channelWhite = maxLevel - colPrg;
        } else if (colPrg == midLevel) {
            channelRed = maxLevel;
            channelGreen = maxLevel;
            channelBlue = midLevel;
            channelWhite = midLevel;
        } else if (colPrg > midLevel) {
            channelRed = maxLevel;
            channelGreen = (maxLevel - colPrg) * maxLevel / midLevel;
            channelBlue = colPrg;
            channelWhite = maxLevel - colPrg;
        }

        // Adding 0.5 before the int cast rounds to the nearest value. At brightness 128, the
        // color-200 channels 255, 110, 200, 55 become 128, 55, 100, 28.
        channelRed = (int) (0.5 + channelRed * brightScalar);
        channelGreen = (int) (0.5 + channelGreen * brightScalar);
        channelBlue = (int) (0.5 + channelBlue * brightScalar);
        channelWhite = (int) (0.5 + channelWhite * brightScalar);
        // After scaling, red and green below 10 and blue and white below 5 are sent as 0.
        channelRed = channelRed < 10 ? 0 : channelRed;
        channelGreen = channelGreen < 10 ? 0 : channelGreen;
        channelBlue = channelBlue < 5 ? 0 : channelBlue;
        channelWhite = channelWhite < 5 ? 0 : channelWhite;
        sendChannels(channelRed, channelGreen, channelBlue, channelWhite, ldPrg);
    }

    /**
     * The target comes from singleMode, not from the caller. Group methods run only in the group
     * branch, where singleMode is false, so their values reach the group. Nothing is sent when the
     * active target is null.
     */
    private void sendChannels(int r, int g, int b, int w, int ld) {
        if (singleMode && currentLight != null) {
            String lightId = currentLight.getLightId();
            deviceController.sendCommand03(lightId, r, g, b, w, ld);
        } else if (!singleMode && currentGroup != null) {
            int groupId = currentGroup.getGroupId();
            deviceController.sendColorCommand(groupId, r, g, b, w, ld);
        }
    }
}
