/*
 * Logs the outcome of an advertising request under the BleAdvertiser tag: a debug line on start,
 * or an error line with the system's error code on failure.
 */
package com.priredex.light.callback;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

/**
 * Logs whether the system started an advertisement.
 */
public class AdvertiseResultCallback extends AdvertiseCallback {

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        Log.d("BleAdvertiser", "advertising started");
    }

    @Override
    public void onStartFailure(int errorCode) {
        Log.e("BleAdvertiser", "advertising failed: " + errorCode);
    }
}
