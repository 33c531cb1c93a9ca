/*
 * Turns screen-on, screen-off and user-present broadcasts into calls on a ScreenStateListener. The
 * caller creates the monitor with a context, calls register to start and unregister to stop. The
 * receiver is created once in the constructor and reused. Screen on and off broadcasts reach only
 * receivers registered at runtime, which is how this one is registered.
 */
package com.priredex.blelight_ch.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private Context context;
    private ScreenReceiver receiver;
    private ScreenStateListener listener;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    /**
     * A null listener leaves the previous one in place. Each call registers the receiver with the
     * context again.
     */
    public void register(ScreenStateListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
        if(receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Must follow register on the same context; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void unregister() {
        if(receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if(Intent.ACTION_SCREEN_ON.equals(action)) {
                    if(listener != null) {
                        listener.onScreenOn();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if(listener != null) {
                        listener.onScreenOff();
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    if(listener != null) {
                        listener.onUserPresent();
                    }
                }
            }
        }
    }
}
