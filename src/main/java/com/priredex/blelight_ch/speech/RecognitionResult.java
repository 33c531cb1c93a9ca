package com.priredex.blelight_ch.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recognizer's "asr.partial" report: its JSON carries the candidate texts under
 * "results_recognition", best first.
 */
public class RecognitionResult {
    private String[] results;

    /**
     * Params that are not JSON, or carry no candidates, give an empty result.
     */
    public static RecognitionResult parse(String params) {
        RecognitionResult result = new RecognitionResult();
        try {
            JSONArray array = new JSONObject(params).optJSONArray("results_recognition");
            if (array != null) {
                result.results = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    result.results[i] = array.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String[] getResults() {
        return results;
    }

    public boolean isEmpty() {
        return results == null || results.length == 0 || results[0].isEmpty();
    }
}
