/*
 * Callback that hands the implementer a Light whose data changed.
 */
package com.priredex.blelight_ch.listener;

import com.priredex.blelight_ch.data.bean.Light;

public interface LightListener {
    void onLightChanged(Light light);
}
