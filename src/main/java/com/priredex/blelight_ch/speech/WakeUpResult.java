package com.priredex.blelight_ch.speech;

import com.priredex.blelight_ch.c.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wake-word engine's report: its JSON carries "errorCode" (0 when a wake word was heard) and
 * the "word" heard. process() reads them.
 */
public class WakeUpResult {
    private String name;
    private String params;
    private int errorCode = -1;
    private String word;

    public static WakeUpResult parse(String name, String params) {
        WakeUpResult result = new WakeUpResult();
        result.name = name;
        result.params = params;
        return result;
    }

    /**
     * Params that are not JSON, or carry no errorCode, count as an error.
     */
    public void process() {
        try {
            JSONObject json = new JSONObject(params);
            errorCode = json.optInt("errorCode", -1);
            word = json.optString("word");
        } catch (JSONException e) {
            errorCode = -1;
        }
        Logger.info(name + " errorCode=" + errorCode + " word=" + word);
    }

    public boolean hasError() {
        return errorCode != 0;
    }
}
