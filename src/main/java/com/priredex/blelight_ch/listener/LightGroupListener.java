/*
 * Callback that hands the implementer a LightGroup whose data changed.
 */
package com.priredex.blelight_ch.listener;

import com.priredex.blelight_ch.data.bean.LightGroup;

public interface LightGroupListener {
    //通知灯组数据改变
    void onLightGroupChanged(LightGroup lightGroup);
}
