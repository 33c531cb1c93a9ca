/*
 * Hosts the dial widget alone in a plain 200 by 200 activity and records each listener callback as
 * text. One string then shows both the order and the values of the change and stop reports. Ring
 * touches set brightness until the colour picker is touched, after which they set colour. Both
 * values are reported on a 0 to 250 scale.
 */
package com.priredex.blelight_ch;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priredex.blelight_ch.ui.widget.SeekArc2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SeekArc2Test extends AppTestBase {
    /**
     * Callbacks append here in the order they arrive.
     */
    private final List<String> reports = new ArrayList<>();

    private void touch(View view, int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) x, (float) y, 0));
    }

    @Test
    public void reportsBrightnessAndColourOnItsZeroTo250Scale() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekArc2 dial = new SeekArc2(host);
        host.setContentView(dial, new ViewGroup.LayoutParams(200, 200));
        idle();
        dial.setOnSeekArcChangeListener(new SeekArc2.OnSeekArc2ChangeListener() {
            @Override
            public void onProgressChanged(int ld, int colour) {
                reports.add("change " + ld + " " + colour);
            }

            @Override
            public void onStopTrackingTouch(int ld, int colour) {
                reports.add("stop " + ld + " " + colour);
            }
        });
        View ring = dial.findViewById(R.id.rl_logo);
        // (100, 10) lies straight above the centre (100, 100): 90 degrees, the middle of the arc,
        // which gives 125 for both values.
        touch(ring, MotionEvent.ACTION_DOWN, 100, 10);     // top: 90 degrees
        // The move beyond the arc's end yields no change report, and the up then reports stop with
        // the 90-degree values.
        touch(ring, MotionEvent.ACTION_MOVE, 190, 95);     // 176 degrees, past the end: ignored
        touch(ring, MotionEvent.ACTION_UP, 190, 95);
        // Touching the picker alone already reports a change: colour 112, with brightness still
        // 125.
        touch(dial.findViewById(R.id.iv_color_picker), MotionEvent.ACTION_DOWN, 1, 1);
        // 100 + 63.6 is about 100 + 90 × cos 45°, so the point lies 45 degrees below the right
        // end. That gives colour 194, reported as a change and then a stop.
        touch(ring, MotionEvent.ACTION_UP, 163.6, 163.6);  // 225 degrees
        assertEquals("[change 125 125, stop 125 125, change 125 112, change 125 194, stop 125 194]",
                reports.toString());
    }
}
