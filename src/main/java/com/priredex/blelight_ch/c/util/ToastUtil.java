/*
 * Shows a centred toast with a custom layout, reusing one Toast object and replacing its view on
 * each call.
 */
package com.priredex.blelight_ch.c.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.app.BaseApp;

public class ToastUtil {

    public static boolean enabled = true;

    /**
     * Copied once when the class loads, so if the class is touched before BaseApp.onCreate sets
     * appContext, this stays null.
     */
    private static Context context = BaseApp.appContext;

    private static Toast toast;

    public static void show(String msg) {
        show(msg, true);
    }

    public static void show(String msg, boolean isSuccess) {
        View view = View.inflate(context, R.layout.my_toast, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        // The selected state carries the success flag, so the layout can style the message by it.
        tvMsg.setSelected(isSuccess);
        tvMsg.setText(msg);
        if(toast == null) {
            toast = new Toast(context);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
