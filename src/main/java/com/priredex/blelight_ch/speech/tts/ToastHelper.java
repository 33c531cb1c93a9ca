package com.priredex.blelight_ch.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows a reply as a toast and speaks it with Android's TextToSpeech, then tells the reply's
 * callback (which may be null) on the main thread once speaking has ended or failed. Until init()
 * has run, and after release(), replies are shown but not spoken, and they fail.
 */
public class ToastHelper {
    private static ToastHelper instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SpeechCallback> callbacks = new ConcurrentHashMap<>();
    private TextToSpeech tts;
    private int utteranceCount = 0;

    private ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public void init() {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.CHINA);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId, true);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId, false);
            }
        });
    }

    /**
     * May be called from any thread; the toast and the speech start on the main thread.
     */
    public void show(String text, SpeechCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(text, callback));
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        String utteranceId = "reply" + (++utteranceCount);
        if (callback != null) {
            callbacks.put(utteranceId, callback);
        }
        if (tts == null || tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            finish(utteranceId, false);
        }
    }

    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    private void finish(String utteranceId, boolean spoken) {
        SpeechCallback callback = callbacks.remove(utteranceId);
        if (callback != null) {
            mainHandler.post(spoken ? callback::onComplete : callback::onFailure);
        }
    }
}
