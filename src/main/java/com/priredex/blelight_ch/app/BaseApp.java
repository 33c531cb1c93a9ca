/*
 * Sets up app-wide state when the process starts: a static context and main-thread handler,
 * debug-level logging, the preferences store, and a receiver for network broadcasts. The receiver
 * is handed netHandler and sends it message codes. The handler turns those codes into the static
 * netConnected and networkType fields and posts an Event on the default EventBus, so any
 * subscriber learns of the change. None of the static fields are set until onCreate has run.
 */
package com.priredex.blelight_ch.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.receiver.NetWorkReceiver;

import org.greenrobot.eventbus.EventBus;

public class BaseApp extends Application {
    public static Context appContext;
    public static Handler mainHandler;
    //网络相关
    public static boolean netConnected;//是否连接到网络
    public static String networkType;//网络类型
    //网络状态广播接收者
    private NetWorkReceiver netReceiver;

    //用于监听网络状态改变
    private Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //无线网络已连接
                    networkType = "Wifi";
                    netConnected = true;
                    // Subscribers must match the name "ENABLE_NEt" exactly, including case. The
                    // data is the boxed connection flag.
                    EventBus.getDefault().post(new Event("ENABLE_NEt", netConnected));
                    break;
                case 2:
                    //数据网络已连接
                    networkType = "Moblie";
                    netConnected = true;
                    EventBus.getDefault().post(new Event("ENABLE_NEt", netConnected));
                    break;
                case 3:
                    //无网络
                    netConnected = false;
                    EventBus.getDefault().post(new Event("ENABLE_NEt", netConnected));
                    break;
                default:
                    break;
            }
        }
    };

    //注册网络状态改变广播
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netReceiver = new NetWorkReceiver(netHandler);
        registerReceiver(netReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setLevel(Logger.LEVEL_DEBUG);
        Logger.enabled = true;
        // Must be set before ToastUtil is first used, because that class copies appContext once
        // when it loads. Preferences are initialised before the receiver is registered.
        appContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        PreferenceUtil.init(this);
        registerNetReceiver();
    }
}
