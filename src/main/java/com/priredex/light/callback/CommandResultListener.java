package com.priredex.light.callback;

/**
 * What the lamps answer: every reply names its lamp, and the one being added, deleted or grouped
 * reports the result.
 */
public interface CommandResultListener {
    void onDeviceFound(String deviceID);

    void onLightAdded(String deviceID);

    void onLightDeleted(String deviceID);

    void onLightAddedToGroup(String deviceID, int groupID);

    void onLightRemovedFromGroup(String deviceID);
}
