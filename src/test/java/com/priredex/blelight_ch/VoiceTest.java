/*
 * Runs the voice path end to end. Launching with four permissions granted starts BDService, which
 * is then created from the started intent. EventManagerFactory.hear hands words to whichever
 * speech engine is listening and reports whether one took them. The wake word comes first and
 * draws a spoken greeting, checked through the TextToSpeech shadow; the command words follow once
 * recognition has begun. Spoken replies, toasts, selected rows and advertised frames are then
 * checked. Some results appear only after background work, hence the sleeps and the five-second
 * polling loops.
 */
package com.priredex.blelight_ch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManagerFactory;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.service.BDService;
import com.priredex.light.Helper.CommandBuilder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice control end to end: MainActivity starts BDService once the permissions are granted; words
 * go to the speech stand-in, replies come back through the TextToSpeech shadow and commands go out
 * as frames.
 */
public class VoiceTest extends AppTestBase {
    private static final String WAKE = "小灯小灯";
    private static final String LAMP1 = "A1B2C3D4";
    private static final String LAMP2 = "B1B2C3D4";
    /**
     * Set by startVoice and destroyed after each test, so no live service carries into the next
     * test.
     */
    private ServiceController<BDService> service;

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    private void storeLightsAndGroup() {
        // LAMP1 is stored first; with nothing selected, lamp commands target it until the bedroom
        // lamp is chosen by name.
        new LightDao(app).addLight(new Light(LAMP1, "客厅", 5, false));
        new LightDao(app).addLight(new Light(LAMP2, "卧室"));
        new LightGroupDao(app).addGroup(new LightGroup(5, "一楼"));
    }

    private void startVoice() throws InterruptedException {
        // Launch must follow the grants: the test expects the next started service to be BDService
        // and builds it from that intent.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BDService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BDService.class, started).create();
        idle();
    }

    /**
     * Sets or clears the active network on the shadow ConnectivityManager. broadcast decides
     * whether receivers are also told, so a test can change the state silently.
     */
    private void network(boolean up, boolean broadcast) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
    }

    private String spoken() {
        // Reads from whichever TextToSpeech instance was created last.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    /** The wake word, the greeting, then (once recognition has started) the words. */
    private void say(String words) throws InterruptedException {
        // The wake word must be taken at once. The command words are retried every 10 ms until
        // recognition takes them, failing after five seconds.
        assertTrue("the wake-word engine listens", EventManagerFactory.hear(WAKE));
        idle();
        assertEquals("您好！", spoken());
        long deadline = System.currentTimeMillis() + 5000;
        while (!EventManagerFactory.hear(words)) {
            assertTrue("recognition starts", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Waits for what the service does off the main thread, then runs what it posted. */
    private void settle() throws InterruptedException {
        // A fixed pause for background work, then idle runs what it posted to the main looper.
        Thread.sleep(300);
        idle();
    }

    /**
     * Polls the spoken text every 10 ms until it equals the reply, failing after five seconds.
     */
    private void awaitSpoken(String reply) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!reply.equals(spoken())) {
            assertTrue("spoken: " + reply, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void wakeWordGreetsThenTheCommandIsShownAndCarriedOut() throws Exception {
        storeLightsAndGroup();
        startVoice();
        say("开灯");
        // The recognised words appear as a toast, the reply is spoken and LAMP1 gets the frame;
        // afterwards the wake word is accepted again.
        assertTrue(ShadowToast.showedToast("开灯"));
        assertEquals("好的！", spoken());
        assertEquals("02" + LAMP1 + "0100000000", frame());
        assertTrue("the wake-word engine listens again", EventManagerFactory.hear(WAKE));
    }

    @Test
    public void recognitionWithoutWordsAsksAgain() throws Exception {
        storeLightsAndGroup();
        startVoice();
        say("");
        assertEquals("对不起，没有听清您的指令！", spoken());
        // A partial with no candidates, then the end of recognition.
        Field asr = BDService.class.getDeclaredField("asrListener");
        asr.setAccessible(true);
        ((EventListener) asr.get(service.get())).onEvent("asr.partial", "{\"results_recognition\":[\"\"]}", null, 0, 0);
        say("");
        assertTrue(EventManagerFactory.hear(WAKE));
    }

    @Test
    public void withoutNetworkTheServiceWaitsForIt() throws Exception {
        storeLightsAndGroup();
        // With no network at start, the service shows a toast and the wake-word engine does not
        // listen. A connectivity broadcast with the network up then starts voice.
        network(false, false);
        startVoice();
        assertTrue(ShadowToast.showedToast("第一次使用需要联网"));
        assertFalse(EventManagerFactory.hear(WAKE));

        network(true, true);
        say("关灯");
        assertEquals("02" + LAMP1 + "0000000000", frame());

        // Here the network drops silently, and the next wake word leads to the network reply,
        // awaited by polling.
        network(false, false);
        assertTrue(EventManagerFactory.hear(WAKE));
        idle();
        awaitSpoken("您的网络不可以用,请打开网络");

        // First the loss is announced, then the network comes back silently. The wake-word engine
        // listens again, but after settle the recognition engine no longer takes words.
        network(false, true);
        network(true, false);
        assertTrue("the wake-word engine listens again", EventManagerFactory.hear(WAKE));
        idle();
        settle();
        assertFalse("recognition was released", EventManagerFactory.hear("开灯"));
    }

    @Test
    public void speechOffAndScreenOffReleaseTheEnginesAndOnStartsThem() throws Exception {
        storeLightsAndGroup();
        startVoice();
        View voice = find(R.id.btn_voice);
        // The voice button releases the wake-word engine and a second click restores it. Screen
        // off releases it, and screen on restores the chain far enough for a command to go
        // through.
        click(voice);
        assertFalse(EventManagerFactory.hear(WAKE));
        click(voice);
        assertTrue(EventManagerFactory.hear(WAKE));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(EventManagerFactory.hear(WAKE));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        say("关灯");
        assertEquals("02" + LAMP1 + "0000000000", frame());
    }

    @Test
    public void commandsForTheSelectedLight() throws Exception {
        storeLightsAndGroup();
        startVoice();
        String app = CommandBuilder.getAppId();
        // "全开" and "全关" address every lamp: the app id with a last byte of 00.
        say("全开");
        assertEquals("05" + app + "0100000000", frame());
        say("全关");
        assertEquals("05" + app + "0000000000", frame());
        View list = find(R.id.recycler_light);
        // Selecting by name selects LAMP2's row, so the aux button and the later commands target
        // LAMP2.
        say("选择卧室");
        assertEquals("好的！", spoken());
        idle();
        assertTrue(row(list, 1).isSelected());
        click(find(R.id.btn_aux));
        assertEquals("02" + LAMP2 + "01FF000000", frame());
        say("开灯");
        assertEquals("02" + LAMP2 + "0100000000", frame());
        say("小夜灯");
        assertEquals("03" + LAMP2 + "14140A0A00", frame());
        say("黄色");
        assertEquals("03" + LAMP2 + "FF00FF0000", frame());
        say("开辅灯");
        assertEquals("02" + LAMP2 + "01FF000000", frame());
        say("关辅灯");
        assertEquals("02" + LAMP2 + "00FF000000", frame());
        say("变光");
        assertEquals("03" + LAMP2 + "7F007F0000", frame());
        // "变光" stores colour 255 and sends 7F 00 7F 00 at brightness 127. The next step up gives
        // 167 (A7), and whiter then stores 205.
        assertEquals(255, new LightDao(this.app).getLightById(LAMP2).getColorProgress());
        say("亮一点");
        assertEquals("03" + LAMP2 + "A700A70000", frame());
        assertEquals("A7", extraByte());
        say("白一点");
        assertEquals("03" + LAMP2 + "A741862100", frame());
        assertEquals(205, new LightDao(this.app).getLightById(LAMP2).getColorProgress());
        say("最暗");
        // Brightness 0 is stored, but 14 (20) goes out in the first channel.
        assertEquals("03" + LAMP2 + "1400100000", frame());
        assertEquals(0, new LightDao(this.app).getLightById(LAMP2).getLdProgress());
        say("下一档");
        // The off frame is sent at once; the on frame appears only after later(1200).
        assertEquals("02" + LAMP2 + "0000000000", frame());
        later(1200);
        assertEquals("02" + LAMP2 + "0100000000", frame());
        say("唱首歌");
        assertEquals("对不起，没有对应的指令！", spoken());
        say("选择分组");
        idle();
        // An unknown phrase draws a spoken refusal, and "选择分组" switches the screen to the group
        // list.
        assertEquals(View.VISIBLE, find(R.id.recycler_group).getVisibility());
    }

    @Test
    public void commandsForTheSelectedGroup() throws Exception {
        storeLightsAndGroup();
        // Group 12 is selected by name later; its frames end with 0C.
        new LightGroupDao(this.app).addGroup(new LightGroup(12, "餐厅组"));
        startVoice();
        String app = CommandBuilder.getAppId();
        say("选择分组");
        say("开灯");
        // After the switch, group 5 is the target, so frames carry the app id and end with 05.
        assertEquals("05" + app + "0100000005", frame());
        say("关灯");
        assertEquals("05" + app + "0000000005", frame());
        say("白色");
        assertEquals("07" + app + "00FF00FF05", frame());
        assertEquals("A0", extraByte());
        say("开辅灯");
        assertEquals("05" + app + "01FF000005", frame());
        say("最亮");
        assertEquals("07" + app + "FFFF7F7F05", frame());
        assertEquals(255, new LightGroupDao(this.app).getGroupById(5).getLdProgress());
        say("灯光暗一点");
        // Brightest stores 255 on the group, and one darker step leaves 215.
        assertEquals(215, new LightGroupDao(this.app).getGroupById(5).getLdProgress());
        say("下一档");
        assertEquals("05" + app + "0000000005", frame());
        later(1200);
        assertEquals("05" + app + "0100000005", frame());
        say("选择餐厅组");
        idle();
        click(find(R.id.btn_aux));
        assertEquals("05" + app + "01FF00000C", frame());
        say("选择全部");
        idle();
        // "选择全部" returns the screen to the light list.
        assertEquals(View.VISIBLE, find(R.id.recycler_light).getVisibility());
    }

    @Test
    public void withNothingSelectedNothingIsSent() throws Exception {
        startVoice();
        say("开灯");
        // With nothing stored, both the lamp case and the group case give a spoken not-found
        // reply, and no frame is ever advertised.
        assertEquals("对不起，没有找到对应的设备！", spoken());
        say("选择分组");
        say("开灯");
        assertEquals("对不起，没有找到对应的组！", spoken());
        assertNull(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getLastAdvertisingData());
    }
}
