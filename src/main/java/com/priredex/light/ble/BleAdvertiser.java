/*
 * Holds one process-wide BLE advertiser that broadcasts manufacturer-specific data with fixed
 * settings. The lazy holder class creates the instance on the first getInstance, taking the
 * default adapter and building the settings once. The system advertiser itself is fetched on
 * startAdvertising and then reused. Callers must pass the same callback to start and stop, because
 * Android identifies an advertisement by its callback.
 */
package com.priredex.light.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

public class BleAdvertiser {
    private BluetoothAdapter adapter;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseSettings settings;

    private BleAdvertiser() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        buildSettings();
    }

    static class BleAdvertiserHolder {
        private static BleAdvertiser instance = new BleAdvertiser();
    }


    public static BleAdvertiser getInstance() {
        return BleAdvertiserHolder.instance;
    }

    private AdvertiseData buildAdvertiseData(int manufacturerId, byte[] manufacturerData) {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // The device name is left out, so the packet carries only the manufacturer data.
        dataBuilder.setIncludeDeviceName(false);
        dataBuilder.addManufacturerData(manufacturerId, manufacturerData);
        return dataBuilder.build();
    }

    private void buildSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        // A timeout of 0 means no time limit, so the advertisement runs until stopAdvertising is
        // called.
        settingsBuilder.setTimeout(0);
        settings = settingsBuilder.build();
    }

    public void startAdvertising(int manufacturerId, byte[] manufacturerData, AdvertiseCallback advertiseCallback) {
        AdvertiseData advertiseData = buildAdvertiseData(manufacturerId, manufacturerData);
        // The advertiser is null while Bluetooth is off, so the lookup is retried on each call
        // until it succeeds. If it is still null, nothing starts and the callback is never called.
        if (advertiser == null) {
            advertiser = adapter.getBluetoothLeAdvertiser();
        }
        if (advertiser != null) {
            advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
        }
    }

    public void stopAdvertising(AdvertiseCallback advertiseCallback) {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
    }
}
