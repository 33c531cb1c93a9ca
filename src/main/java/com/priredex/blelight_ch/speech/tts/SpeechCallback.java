package com.priredex.blelight_ch.speech.tts;

/**
 * Told when a spoken reply has ended, or could not be spoken.
 */
public interface SpeechCallback {
    void onComplete();

    void onFailure();
}
