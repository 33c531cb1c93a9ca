/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), the wake-word ("wp") and recognition
 * ("asr") engine, which no registry reached here serves. There is no microphone: a run hands words
 * to hear(). They go to the newest recognizer that has been sent asr.start and not stopped, as
 * asr.partial with results_recognition and then asr.finish (no words: asr.finish alone), which ends
 * that recognition; else to the newest wake-word engine started by wp.start and not stopped, as
 * wp.data with errorCode 0 and the words as the wake word. Grammar loading is accepted and ignored.
 */
package com.baidu.speech;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventManagerFactory {
    private static final List<Engine> engines = new CopyOnWriteArrayList<>();

    public static EventManager create(Context context, String name) {
        Engine engine = new Engine(name);
        engines.add(engine);
        return engine;
    }

    /**
     * Hands words to the engines in place of the microphone; true when a listener received them.
     */
    public static boolean hear(String words) {
        Engine asr = newestStarted("asr");
        if (asr != null) {
            asr.started = false;
            if (words == null || words.isEmpty()) {
                return asr.deliver("asr.finish", json("error", 7));
            }
            JSONObject partial = json("result_type", "final_result");
            try {
                partial.put("results_recognition", new JSONArray().put(words));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return asr.deliver("asr.partial", partial) & asr.deliver("asr.finish", json("error", 0));
        }
        Engine wakeUp = newestStarted("wp");
        if (wakeUp != null && words != null && !words.isEmpty()) {
            JSONObject result = json("errorCode", 0);
            try {
                result.put("word", words);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return wakeUp.deliver("wp.data", result);
        }
        return false;
    }

    private static Engine newestStarted(String kind) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            Engine engine = engines.get(i);
            if (engine.kind.equals(kind) && engine.started) {
                return engine;
            }
        }
        return null;
    }

    private static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Engine implements EventManager {
        final String kind;
        volatile boolean started;
        private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();

        Engine(String kind) {
            this.kind = kind;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (name.equals(kind + ".start")) {
                started = true;
            } else if (name.equals(kind + ".stop") || name.equals(kind + ".cancel")) {
                started = false;
            }
        }

        boolean deliver(String name, JSONObject params) {
            boolean heard = !listeners.isEmpty();
            for (EventListener listener : listeners) {
                listener.onEvent(name, params.toString(), null, 0, 0);
            }
            return heard;
        }
    }
}
