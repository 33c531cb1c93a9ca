/*
 * Turns each connectivity broadcast into one empty message on the handler it was given, with a
 * what code for the active network; the receiver keeps no other state.
 */
package com.priredex.blelight_ch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * 网络状态广播接收者：每次网络变化都把当前网络告诉 handler，what 1 是无线网络已连接，2 是数据网络已连接，
 * 3 是无网络。
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private final Handler handler;

    public NetWorkReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Starts at 3 so a null or disconnected active network reports no network; any connected
        // type other than Wi-Fi reports 2.
        int what = 3;
        if (info != null && info.isConnected()) {
            what = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        handler.sendEmptyMessage(what);
    }
}
