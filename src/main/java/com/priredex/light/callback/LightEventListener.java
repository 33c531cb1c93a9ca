package com.priredex.light.callback;

/**
 * What happens around the commands: a command's result toast, a scan starting, a lamp listed from
 * its reply and a lamp taken off the list once added.
 */
public interface LightEventListener {
    void onCommandComplete();

    default void onStartScanning() {
    }

    default void onDeviceUpdated(String mac) {
    }

    default void onDeviceRemoved(String mac) {
    }
}
