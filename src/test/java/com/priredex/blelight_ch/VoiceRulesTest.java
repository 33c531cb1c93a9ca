/*
 * Calls VoiceCommandHandler directly with a recognised phrase and checks the stored levels, the
 * frame, the extra byte and the toast. stored() writes both levels to the database and sets the
 * handler's static currentLight, so each phrase acts on that one lamp. say() reads the lamp back
 * after the looper runs, so the assertions see what was saved.
 */
package com.priredex.blelight_ch;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The rules under voice control: which words reach which command, the level steps and their
 * bounds, and the channel levels sent for them.
 */
public class VoiceRulesTest extends AppTestBase {
    private static final String LAMP = "A1B2C3D4";

    /** Stores the lamp with these levels and makes it the selected one. */
    private void stored(int ld, int colour) {
        LightDao lights = new LightDao(app);
        // The lamp is added only on the first call, so later calls within a test update the same
        // row.
        if (lights.getLightById(LAMP) == null) lights.addLight(new Light(LAMP, "客厅"));
        Light light = lights.getLightById(LAMP);
        light.setLdProgress(ld);
        light.setColorProgress(colour);
        lights.updateLight(light);
        VoiceCommandHandler.currentLight = light;
    }

    private Light say(String words) {
        VoiceCommandHandler.getInstance(app).handleVoiceCommand(words);
        idle();
        return new LightDao(app).getLightById(LAMP);
    }

    @Test
    public void wordsReachTheirCommands() {
        stored(127, 127);
        say("打开客厅");
        assertEquals("02" + LAMP + "0100000000", frame());
        say("变光");
        assertEquals("03" + LAMP + "7F007F0000", frame());
        // One step of "灯光亮一点" takes brightness from 127 to 167.
        assertEquals(167, say("灯光亮一点").getLdProgress());
        say("关灯");
        assertEquals("02" + LAMP + "0000000000", frame());
        say("关闭");
        assertEquals("02" + LAMP + "0000000000", frame());
        assertEquals("对不起，没有对应的指令！", ShadowToast.getTextOfLatestToast());
        say("客厅");
        assertEquals("好的！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelsStepWithinTheirBoundsAndAreSaved() {
        stored(230, 230);
        // From 230, one brighter step gives 245. Yellower reaches 255, and whiter from 255 gives
        // 205.
        assertEquals(245, say("亮一点").getLdProgress());
        assertEquals(255, say("黄一点").getColorProgress());
        assertEquals(205, say("白一点").getColorProgress());
        stored(30, 30);
        // Darkening from 30 floors at 0, yet the extra byte sent is 14 (20). Whiter from 30 floors
        // at 0 as well.
        assertEquals(0, say("暗一点").getLdProgress());
        assertEquals("14", extraByte());
        assertEquals(0, say("白一点").getColorProgress());
        assertEquals(255, say("最亮").getLdProgress());
        assertEquals(255, say("最黄").getColorProgress());
        assertEquals(0, say("最白").getColorProgress());
        stored(127, 100);
        // "变光" cycles the colour: 100 goes to 127, then 255, then 0.
        assertEquals(127, say("变光").getColorProgress());
        assertEquals(255, say("变光").getColorProgress());
        assertEquals(0, say("变光").getColorProgress());
    }

    @Test
    public void channelsFollowBrightnessAndTheWarmOrCoolHalf() {
        stored(60, 60);
        // 60 plus a step of 40 gives brightness 100, sent as extra byte 64. The channels come out
        // 2F 64 18 4C at colour 60.
        say("亮一点");
        assertEquals("03" + LAMP + "2F64184C00", frame());
        assertEquals("64", extraByte());
        stored(20, 250);
        // At colour 250, brightness 20 + 40 = 60 goes out as 3C in the first channel, with 00 in
        // the second.
        say("亮一点");
        assertEquals("03" + LAMP + "3C003B0000", frame());
    }
}
