/*
 * Runs the same two-picker dial as SeekArc, with brightness on the upper half (9 to 171 degrees)
 * and colour temperature on the lower half (189 to 351). Unlike SeekArc, it maps each span to
 * 0..250 and does not snap near the ends. Touches on the centre layout or a picker go through
 * handleTouch, which finds the angle, moves the active picker onto the 112dp circle and reports
 * both values through onProgressChanged, then through onStopTrackingTouch on lift or cancel.
 * Touches only take effect once the global layout listener has set the centre.
 */
package com.priredex.blelight_ch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.data.bean.ViewLocation;

/**
 * 调光调色 控件
 *
 * 上半圆是亮度设置
 * 下半圆是色温设置
 */

public class SeekArc2 extends FrameLayout {
    /**
     * Window coordinates of the brightness picker's top-left corner, refreshed after each layout
     * pass; colorX and colorY hold the colour picker's.
     */
    public int ldX = 0;
    public int ldY = 0;
    public int colorX = 0;
    public int colorY = 0;

    private float density;
    /**
     * center is half the logo layout's width, used for both axes; it is 0 until the first layout,
     * and then handleTouch rejects every touch away from the origin.
     */
    private int center, centerCopy;

    private double innerRadius = 0;
    private double radius;
    /**
     * With the +90 degrees in calculateAngle this shifts atan2 by -180 degrees, putting 0 to the
     * left of centre, 90 above, 180 right and 270 below.
     */
    private double startAngle = 270;

    private float angleOffset = 0;

    /**
     * Maximum value for progress.
     */
    private int maxProgress = 255;

    private float totalAngle = 360.0f;

    private RelativeLayout logoLayout;


    /**
     * Listener to get informed when progress has changed.
     */
    private OnSeekArc2ChangeListener listener;
    /**
     * Current touch angle.
     */
    private double touchAngle;
    /**
     * Center of x coordinate.
     */
    private float centerX;

    /**
     * Center of y coordinate.
     */
    private float centerY;

    private Button ldPicker;
    private Button colorPicker;

    private Context context;

    /**
     * Degrees cut from each end of each half, leaving 9..171 for brightness and 189..351 for
     * colour.
     */
    private float angleMargin = 9;

    /**
     * 125 before any touch, about the middle of the 0..250 range that angleToProgress produces.
     */
    private int ldProgress = 125;
    private int colorProgress = 125;

    private int activePicker = 1;

    private ViewLocation ldPickerLocation;
    private ViewLocation logoLocation;
    private ViewLocation colorLocation;


    public SeekArc2(Context context) {
        this(context, null);
    }

    public SeekArc2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private double degreesToRadians(double angle) {
        return Math.PI * angle / 180.0;
    }

    /**
     * 根据角度，获得进度值
     *
     * @param whichPicker 1是亮度,2是色温
     * @param touchAngle  角度
     * @return 进度值
     */
    private int angleToProgress(int whichPicker, double touchAngle) {
        double progress = 0;
        if (whichPicker == 1) {
            // Angle 100 gives 1.543 * 91 = 140.4, cast to 140; angle 9 gives 0.
            progress = getScale() * (touchAngle - angleMargin);
        }
        if (whichPicker == 2) {
            // Colour runs backwards: 189 gives 250, and 280 gives 250 - 140.4 = 109.6, cast to
            // 109.
            progress = 250 - getScale() * (touchAngle - 180 - angleMargin);
        }
        return (int) progress;
    }

    private ViewLocation getViewLocation(View view, String tag) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);

        int x = loc[0];
        int y = loc[1];

        int width = view.getWidth();
        int height = view.getHeight();

        int centerX = loc[0] + view.getWidth() / 2;
        int centerY = loc[1] + view.getHeight() / 2;
        return new ViewLocation(x, y, centerX, centerY, width, height);
    }

    /**
     * Clamps the progress values and notifies the listener.
     */
    private void dispatchProgress(int ld, int color) {
        // Only the values passed to the listener are clamped; the fields keep what angleToProgress
        // returned.
        if (ld > maxProgress) {
            ld = maxProgress;
        }

        if (ld < 0) {
            ld = 0;
        }
        if (color > maxProgress) {
            color = maxProgress;
        }

        if (color < 0) {
            color = 0;
        }

        if (listener != null) {
            listener.onProgressChanged(ld, color);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adjust_disk, this);
        ldPicker = view.findViewById(R.id.iv_ld_picker);
        colorPicker = view.findViewById(R.id.iv_color_picker);
        logoLayout = view
                .findViewById(R.id.rl_logo);

        // Brightness is active first, so touches on the logo move brightness until the colour
        // picker is pressed.
        setActivePicker(1);

        initLogoTouch();
        initLdPickerTouch();
        initColorPickerTouch();

        /*获取所有view的位置*/
        ViewTreeObserver vto = getViewTreeObserver();
        // Not removed here, so every layout pass recomputes the centre and the public picker
        // coordinates.
        vto.addOnGlobalLayoutListener(() -> {
            getAllViewlocation();
        });
        density = context.getResources().getDisplayMetrics().density;

        innerRadius = 110 * density;
        radius = 112 * density;
    }

    /**
     * Reports the stored values on lift or cancel, even when handleTouch rejected that last point.
     */
    private void onTouchEnded(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onStopTrackingTouch(ldProgress, colorProgress);
            }
        }
    }

    private void initLogoTouch() {
        logoLayout.setOnTouchListener((v, event) -> {
            return  onLogoTouch(v, event);
        });

    }

    private boolean handleTouch(float x, float y) {
        double distance = distance(x - center, y - center);

        // 手指超出外围，或者离圆环太靠近中心处，忽略
        if ((distance > center) || (center - distance > density * 45)) {
            return false;
        }

        // Half of the brightness picker's width, used to centre either picker on (lx, ly).
        int half = ldPicker.getWidth() / 2;
        touchAngle = calculateAngle(x, y);
        if (angleMargin <= touchAngle && touchAngle <= 180 - angleMargin
                && activePicker == 1) {
            Logger.debug("改变亮度 mTouchAngle=" + touchAngle);
            // Angle 90 places the picker at (center, center - radius), straight above the centre.
            int lx = (int) (center - radius
                    * Math.cos(degreesToRadians(touchAngle)));
            int ly = (int) (center - radius
                    * Math.sin(degreesToRadians(touchAngle)));
            ldPicker.layout(lx - half, ly - half, lx + half,
                    ly + half);
            // There is no snapping here: angle 12 gives 1.543 * 3 = 4.6, cast to 4.
            ldProgress = angleToProgress(1, touchAngle);
            dispatchProgress(ldProgress, colorProgress);

        } else if (touchAngle >= 180 + angleMargin
                && touchAngle <= 360 - angleMargin && activePicker == 2) {
            Logger.debug("改变色温 mTouchAngle=" + touchAngle);
            int lx = (int) (center - radius
                    * Math.cos(degreesToRadians(touchAngle)));
            int ly = (int) (center - radius
                    * Math.sin(degreesToRadians(touchAngle)));
            colorPicker.layout(lx - half, ly - half,
                    lx + half, ly + half);
            colorProgress = angleToProgress(2, touchAngle);
            dispatchProgress(ldProgress, colorProgress);
        } else {
            return false;
        }

        return true;
    }


    private double calculateAngle(float x, float y) {
        x -= centerX;
        y -= centerY;

        // Screen y grows downward, so before the shift atan2 gives 0 to the right and 90 below.
        double radians = Math.atan2(y, x);
        radians += Math.PI / 2;
        radians -= Math.toRadians(startAngle);

        double angle = Math.toDegrees(radians);
        if (angle < 0) {
            angle = 360 + angle;
        }
        return angle - angleOffset;
    }

    private void initColorPickerTouch() {
        colorPicker.setOnTouchListener((v, event) -> {
            return onColorPickerTouch(v, event);
        });
    }

    private float getScale() {
        // 250 over the 162-degree span, about 1.543 progress per degree, computed as a float
        // division.
        return 250 / (180 - 2 * angleMargin);
    }


    private boolean onLogoTouch(View view, MotionEvent event) {
        ViewParent parent = getParent();
        // Keeps a scrolling parent from intercepting the drag.
        parent.requestDisallowInterceptTouchEvent(true);
        boolean result = handleTouch(event.getX(), event.getY());

        onTouchEnded(event);
        return result;
    }

    private void initLdPickerTouch() {
        ldPicker.setOnTouchListener((v, event) -> {
            return onLdPickerTouch(v, event);
        });
    }

    private boolean onColorPickerTouch(View v, MotionEvent event) {
        setActivePicker(2);
        getParent().requestDisallowInterceptTouchEvent(true);
        // Adds the picker's left and top to turn picker-local event coordinates into its parent's
        // frame before the centre comparison.
        boolean result = handleTouch(v.getLeft() + event.getX(), v.getTop() + event.getY());
        onTouchEnded(event);
        return result;
    }
    private boolean onLdPickerTouch(View v, MotionEvent event) {
        setActivePicker(1);
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean result = handleTouch(v.getLeft() + event.getX(), v.getTop() + event.getY());
        onTouchEnded(event);
        return result;
    }
    private void getAllViewlocation() {
        center = logoLayout.getWidth() / 2;
        centerX = center;
        centerY = center;
        centerCopy = center;
        ldPickerLocation = getViewLocation(ldPicker, "ldPickeLocation");
        logoLocation = getViewLocation(logoLayout, "mLogoLocation");
        colorLocation = getViewLocation(colorPicker, "mColorLocation");
        ldX = ldPickerLocation.x;
        ldY = ldPickerLocation.y;
        colorX = colorLocation.x;
        colorY = colorLocation.y;
    }



    public double distance(float a, float b) {
        return Math.sqrt(a * a + b * b);
    }
    /**
     * Any value other than 1 selects the colour picker's look, though handleTouch responds only to
     * 1 or 2.
     */
    public void setActivePicker(int currentPicker) {
        this.activePicker = currentPicker;
        ldPicker.setSelected(currentPicker == 1);
        colorPicker.setSelected(currentPicker != 1);
    }


    public void setOnSeekArcChangeListener(OnSeekArc2ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A callback
     */
    public interface OnSeekArc2ChangeListener {


        /**
         * Called when the progress value has changed
         */
        void onProgressChanged(int mLdProgress, int mColorProgress);

        /**
         * Notification that the progress level has stopped changing by user dragging
         */
        void onStopTrackingTouch(int mLdProgress, int mColorProgress);


    }
}
