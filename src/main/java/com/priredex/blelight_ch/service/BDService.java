/*
 * Runs voice control in the background: on creation it registers with EventBus and gets the
 * command handler. If speech is enabled and the network is up, it also starts the speech player
 * and both engines. A wake event removes the wake listener and speaks a prompt. When the prompt
 * completes, a Timer task waits 100 ms and then starts recognition if online, or re-arms wake
 * listening if not. On asr.finish the last partial result's first candidate is shown and passed to
 * the command handler, and wake listening is re-armed. Screen on/off and EventBus events create or
 * release the engines; a null manager field marks an engine as released.
 */
package com.priredex.blelight_ch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.c.util.NetworkUtil;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.listener.ScreenStateMonitor;
import com.priredex.blelight_ch.speech.RecognitionResult;
import com.priredex.blelight_ch.speech.WakeUpResult;
import com.priredex.blelight_ch.speech.tts.SpeechCallback;
import com.priredex.blelight_ch.speech.tts.ToastHelper;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that owns the wake-word engine ("wp") and the recognizer ("asr"). onBind
 * returns null, so it is only started and stopped. Recognized text is passed to commandHandler,
 * and spoken prompts go through voicePlayer.
 */
public class BDService extends Service {

    /**
     * Directory prefix for the PCM file that buildStartParams requests when the _outfile
     * preference is set.
     */
    protected String outputDir;
    private Context context;
    private Toast toast;
    /**
     * Candidate strings from the most recent asr.partial event; results[0] is the text handed to
     * the command handler on asr.finish.
     */
    private String[] results;
    /**
     * Null whenever the engine has been released; many methods test these two fields for null
     * before deciding to create, start or release.
     */
    private EventManager wakeUpManager;
    private EventManager asrManager;
    private ScreenStateMonitor screenMonitor;
    /**
     * Last parsed partial result; null at asr.finish means no partial arrived in this round, and
     * it is reset to null after each finish.
     */
    private RecognitionResult result;


    /**
     * One Timer thread runs the delayed recognition start, so that TimerTask body runs off the
     * main thread.
     */
    Timer timer = new Timer();
    /**
     * Static, so the value outlives a single service instance in the same process.
     * createAsrManager loads the keyword grammar only while this is true, and releaseAsr unloads it
     * while it is true.
     */
    private static boolean offlineGrammarEnabled = true;
    /**
     * Stays true until the first startup that had network, which happens either in initServices or
     * on an ENABLE_NEt event.
     */
    private boolean needsInit = true;
    /**
     * Preference key names read by applyPreferences; string and int keys are both read as strings,
     * and int values are parsed afterwards.
     */
    protected ArrayList<String> stringPrefKeys = new ArrayList<String>();
    protected ArrayList<String> intPrefKeys = new ArrayList<String>();
    protected ArrayList<String> boolPrefKeys = new ArrayList<String>();
    private ToastHelper voicePlayer;
    private VoiceCommandHandler commandHandler;
    private String languageCode = "cmn-Hans-CN";
    /**
     * Only mode 0 maps to a language code; for other modes languageCode keeps its current value.
     */
    private int languageMode = PreferenceUtil.getInt("LANGURE", 0);
    private boolean speechEnabled = PreferenceUtil.getBoolean("SPEECH_ENABLE", true);

    /**
     * Drives the wake side of the cycle; only wp.data with no error starts a recognition round,
     * and the other wake events are ignored.
     */
    private EventListener wakeUpListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            Log.e("VoiceDebug", "执行到这里");
            if ("wp.data".equals(name)) {
                final WakeUpResult result = WakeUpResult.parse(name, params);
                result.process();
                if (!result.hasError()) {
                    //唤醒之后关闭唤醒录音,并打开识别录音
                    wakeUpManager.unregisterListener(wakeUpListener);
                    if (voicePlayer != null) {
                        voicePlayer.show("您好！", new SpeechCallback() {
                            @Override
                            public void onComplete() {
                                // Starts 100 ms after the prompt finishes speaking, on the Timer
                                // thread; onFailure does nothing, so a failed prompt leaves wake
                                // listening detached.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Connectivity is checked when the task runs, not when the
                                        // wake word was heard.
                                        if (NetworkUtil.isConnected(context)) {
                                            //调用命令词的回调
                                            if (asrManager != null) {
                                                asrManager.registerListener(asrListener);
                                                //调用开始接口
                                                startRecognition();
                                            }
                                        } else {
                                            //重新监听唤醒
                                            if (wakeUpManager != null) {
                                                wakeUpManager.registerListener(wakeUpListener);
                                                // A null callback means nothing follows this prompt;
                                                // the wake listener was already re-registered just
                                                // above.
                                                voicePlayer.show("您的网络不可以用,请打开网络", null);
                                            }
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                }
            } else if ("wp.error".equals(name)) {
                WakeUpResult result = WakeUpResult.parse(name, params);
                result.process();
                if (result.hasError()) {
                }
            } else if ("wp.exit".equals(name)) {
                //唤醒已经停止,什么都不用做
            } else if ("wp.audio".equals(name)) {
                //音频数据,不做处理
            }
        }


    };

    /**
     * Only asr.partial and asr.finish change state; every other event name falls through without
     * effect.
     */
    private EventListener asrListener = new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if (name.equals("asr.loaded")) {
                // 加载离线资源成功
            } else if (name.equals("asr.unloaded")) {
                // 卸载离线资源成功
            } else if (name.equals("asr.ready")) {
                // 引擎就绪
            } else if (name.equals("asr.begin")) {
                // 开始识别
            } else if (name.equals("asr.end")) {
                // 识别结束
            } else if (name.equals("asr.partial")) {
                // Each partial replaces the previous one, so finish acts on the last partial
                // received.
                result = RecognitionResult.parse(params);
                results = result.getResults();
            } else if (name.equals("asr.finish")) {
                // No partial in this round: a prompt is spoken, and wake listening is re-armed
                // only after it completes.
                if (result == null) {
                    voicePlayer.show("对不起，没有听清您的指令！", new SpeechCallback() {
                        @Override
                        public void onComplete() {
                            if (NetworkUtil.isConnected(context)) {
                                // Only the connected branch also detaches the recognizer listener;
                                // both branches re-register the wake listener.
                                asrManager.unregisterListener(asrListener);
                                wakeUpManager.registerListener(wakeUpListener);
                            } else {
                                //重新监听唤醒
                                wakeUpManager.registerListener(wakeUpListener);
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    // Returning here skips the re-registration below, because the prompt callback
                    // does it.
                    return;
                }
                // An empty result shows nothing and runs no command, but still re-arms wake
                // listening and clears result.
                if (!result.isEmpty()) {
                    recognizedText = results[0];
                    showToast(recognizedText);

                    handleCommand(recognizedText);
                }
                wakeUpManager.registerListener(wakeUpListener);
                result = null;
            } else if (name.equals("asr.long-speech.finish")) {
                // 长语音识别结束
            } else if (name.equals("asr.exit")) {
                // 识别引擎退出
            } else if (name.equals("asr.audio")) {
                if (data.length != length) {
                    // 音频数据长度不一致,不做处理
                }
            }
        }
    };

    private String recognizedText;


    /**
     * 从SharedPreferences读取识别参数
     */
    private void applyPreferences(SharedPreferences sp, Map<String, Object> map) {
        for (String name : stringPrefKeys) {
            if (sp.contains(name)) {
                // Everything from the first comma on is dropped, so a stored "1537,extra" becomes
                // "1537"; an empty remainder adds nothing to the map.
                String val = sp.getString(name, "").replaceAll(",.*", "").trim();
                if (val != null && !"".equals(val)) {
                    map.put(name, val);
                }
            }
        }

        for (String name : intPrefKeys) {
            if (sp.contains(name)) {
                String val = sp.getString(name, "").replaceAll(",.*", "").trim();
                if (val != null && !"".equals(val)) {
                    // A non-numeric remainder makes Integer.parseInt throw NumberFormatException,
                    // which is not caught here.
                    map.put(name, Integer.parseInt(val));
                }
            }
        }

        for (String name : boolPrefKeys) {
            if (sp.contains(name)) {
                // Boolean keys are read directly, with no comma stripping.
                map.put(name, sp.getBoolean(name, false));
            }
        }
    }

    /**
     * 让用户看到识别结果
     */
    private void showToast(String msg) {
        // The toast is built once and reused; setText replaces the prefixed creation text, so only
        // msg is ever shown.
        if (toast == null) {
            toast = Toast.makeText(context, "最终识别结果：" + msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    private void handleCommand(String msg) {
        // commandHandler is assigned in initServices before any engine can deliver a result.
        commandHandler.handleVoiceCommand(msg);
    }

    /**
     * 离线语法识别参数
     */
    public static Map<String, Object> defaultRecognitionParams() {
        // Parameters for asr.kws.load: decoder 2, the grammar asset, and the slot-data entry from
        // buildSlotData.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("decoder", 2);
        map.put("grammar", "asset:///baidu_speech_grammar.bsg");
        map.putAll(buildSlotData());
        return map;
    }

    /**
     * 离线语法的槽位数据
     */
    public static Map<String, Object> buildSlotData() {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Two JSON arrays go under "name" and "appname"; if JSONException is thrown, slot-data
            // is simply left out of the returned map.
            jsonObject.put("name", new JSONArray().put("赵六").put("赵六"))
                    .put("appname", new JSONArray().put("手百").put("度秘"));
            params.put("slot-data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    private void initServices() {
        // Registration lets handleEvent receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);


        commandHandler = VoiceCommandHandler.getInstance(this);
        // context must be set before NetworkUtil.isConnected and showToast below use it.
        context = this;

        // First startup needs network; without it only a toast is shown, and the ENABLE_NEt event
        // completes the startup later.
        if (needsInit && speechEnabled) {
            if (NetworkUtil.isConnected(context)) {
                this.voicePlayer = ToastHelper.getInstance(this);
                voicePlayer.init();

                startEngines();
                needsInit = false;
            } else {
                showToast("第一次使用需要联网");
            }

        }

        screenMonitor = new ScreenStateMonitor(this);
        screenMonitor.register(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                if (speechEnabled) {
                    // Screen on rebuilds both managers and restarts wake listening; screen off
                    // releases them, so nothing listens while the screen is off.
                    startEngines();
                }
            }

            @Override
            public void onScreenOff() {
                if (speechEnabled) {
                    if (asrManager != null) {
                        releaseAsr();
                    }
                    if (wakeUpManager != null) {
                        releaseWakeUp();
                    }
                }
                Log.e("VoiceDebug", "MainActivity --> onScreenOff--> ");


            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * Order matters: the wake manager is created with its listener, the recognizer is created and
     * its grammar loaded, and only then does wake listening start. Recognition itself starts only
     * after a wake event.
     */
    private void startEngines() {
        if (languageMode == 0) {
            languageCode = "cmn-Hans-CN";
        }

        createWakeUpManager();
        createAsrManager();

        startWakeUp();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops EventBus events from recreating engines while they are being
        // released.
        EventBus.getDefault().unregister(this);

        if (asrManager != null) {
            releaseAsr();
        }
        if (wakeUpManager != null) {
            releaseWakeUp();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        // screenMonitor is always set by onCreate, so this is non-null here.
        screenMonitor.unregister();
        super.onDestroy();
    }

    /**
     * Precondition: asrManager is non-null; callers check this first.
     */
    private void stopRecognition() {
        // 停止本次识别
        asrManager.send("asr.stop", "{}", null, 0, 0);
    }

    /**
     * 构建开始识别的参数
     */
    public Map<String, Object> buildStartParams(SharedPreferences sp) {
        // decoder 2 is set first, so a "decoder" entry from the preference lists overrides it.
        // With outputDir "dir", the output file becomes "dir/outfile.pcm".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("decoder", 2);
        applyPreferences(sp, map);

        // Maps the engine's prompt-sound keys to bundled raw resources only when the _tips_sound
        // preference is on.
        if (sp.getBoolean("_tips_sound", false)) {
            map.put("sound_start", R.raw.bdspeech_recognition_start);
            map.put("sound_end", R.raw.bdspeech_speech_end);
            map.put("sound_success", R.raw.bdspeech_recognition_success);
            map.put("sound_error", R.raw.bdspeech_recognition_error);
            map.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }

        if (sp.getBoolean("_outfile", false)) {
            // 添加这个,会输出音频文件
            String outFileName = outputDir + "/" + "outfile.pcm";
            map.put("outfile", outFileName);
        }
        return map;
    }

    /**
     * 创建语音识别对象
     */
    protected void createAsrManager() {
        asrManager = EventManagerFactory.create(context, "asr");
        // The keyword grammar is loaded only while offlineGrammarEnabled is true.
        if (offlineGrammarEnabled) {
            Map<String, Object> map = defaultRecognitionParams();
            loadOfflineGrammar(map);
        }
    }

    /**
     * 语音离线语法装载
     */
    public void loadOfflineGrammar(Map<String, Object> params) {
        // The map, including the nested slot-data object, is serialized as the JSON parameter
        // string; the static flag then records that a grammar is loaded.
        String json = new JSONObject(params).toString();
        asrManager.send("asr.kws.load", json, null, 0, 0);
        offlineGrammarEnabled = true;
    }

    /**
     * 开始识别
     */
    protected void startRecognition() {
        if (asrManager != null) {
            // Default preferences are read at every start, so preference changes apply from the
            // next recognition round.
            Map<String, Object> map = buildStartParams(PreferenceManager.getDefaultSharedPreferences(context));
            // language is added after the preferences, so it overrides any "language" preference
            // key.
            map.put("language", languageCode);
            String json = new JSONObject(map).toString();
            asrManager.send("asr.start", json, null, 0, 0);
        }
    }

    /**
     * 释放离线语音识别语法
     */
    public void releaseAsr() {
        stopRecognition();

        if (offlineGrammarEnabled) {
            asrManager.send("asr.kws.unload", null, null, 0, 0);
        }

        asrManager.unregisterListener(asrListener);
        // Nulling the field marks the recognizer as released for the null checks in the event and
        // screen handlers.
        asrManager = null;
    }

    /**
     * 语音唤醒初始化
     */
    protected void createWakeUpManager() {
        wakeUpManager = EventManagerFactory.create(context, "wp");
        // The listener is attached at creation, so wake events are delivered as soon as
        // startWakeUp sends wp.start.
        wakeUpManager.registerListener(wakeUpListener);
    }

    /**
     * 开始唤醒
     */
    protected void startWakeUp() {
        if (wakeUpManager != null) {
            Map<String, Object> params = new HashMap<>();
            //唤醒词
            String assetDeployPath = "WakeUp.bin";
            // The wake-word model is loaded from the app's assets under the kws-file key.
            params.put("kws-file", "assets:///" + assetDeployPath);
            String json = new JSONObject(params).toString();

            wakeUpManager.send("wp.start", json, null, 0, 0);
        }
    }

    /**
     * 停止唤醒
     */
    protected void stopWakeUp() {
        // Precondition: wakeUpManager is non-null.
        wakeUpManager.send("wp.stop", null, null, 0, 0);
    }

    /**
     * 发送指令改变服务状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event msg) {
        // EventBus delivers this on the main thread, so it does not race with the screen
        // callbacks.
        String tag = msg.getName();
        Logger.info("handleEvent tag=" + tag);

        switch (tag) {
            case "LANGURE":
                // The payload must be an Integer; any other type throws ClassCastException during
                // the cast.
                languageMode = (int) msg.getData();
                if (languageMode == 0) {
                    languageCode = "cmn-Hans-CN";
                }
                break;
            case "SPEECH_ENABLE":
                Boolean enable = (Boolean) msg.getData();
                Logger.info("handleEvent SPEECH_ENABLE=" + enable);
                if (enable) {
                    // The engines start before speechEnabled is set, because startEngines does not
                    // read that flag.
                    startEngines();

                    if (voicePlayer == null) {
                        voicePlayer = ToastHelper.getInstance(this);
                        voicePlayer.init();
                    }
                    speechEnabled = true;
                } else {
                    // Disabling releases both engines; wake listening stays off until
                    // SPEECH_ENABLE true or the next screen-on.
                    if (asrManager != null) {
                        releaseAsr();
                    }
                    if (wakeUpManager != null) {
                        releaseWakeUp();
                    }

                    speechEnabled = false;

                }
                break;
            case "ENABLE_NEt":
                if ((Boolean) msg.getData()) {
                    //第一次初始化需要网络已连接
                    if (needsInit && speechEnabled) {
                        if (voicePlayer == null) {
                            this.voicePlayer = ToastHelper.getInstance(this);
                            voicePlayer.init();
                        }
                        if (wakeUpManager == null) {
                            createWakeUpManager();
                            startWakeUp();
                        }
                        needsInit = false;
                    }

                    // The recognizer follows connectivity, created when it returns and released
                    // when it is lost; the wake engine is kept while offline.
                    if (asrManager == null) {
                        createAsrManager();
                    }
                } else {
                    if (asrManager != null) {
                        releaseAsr();
                    }
                }
                break;


        }
    }

    /**
     * Precondition: wakeUpManager is non-null; it is stopped, detached and nulled, in that order.
     */
    protected void releaseWakeUp() {
        stopWakeUp();
        wakeUpManager.unregisterListener(wakeUpListener);
        wakeUpManager = null;
    }

}
