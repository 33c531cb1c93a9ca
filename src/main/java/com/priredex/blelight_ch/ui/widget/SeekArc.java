/*
 * Runs a round dimmer dial with two pickers on one circle. Angles 9 to 171 degrees across the
 * upper half set brightness and 189 to 351 across the lower half set colour temperature, each
 * mapped to 0..255. Touches on the centre layout or on either picker button go through
 * handleTouch, which turns the point into an angle, moves the active picker onto the 112dp circle
 * and reports both values through onProgressChanged. Lifting or cancelling reports them again
 * through onStopTrackingTouch, and touches only take effect once the global layout listener has
 * set the centre.
 */
package com.priredex.blelight_ch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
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

public class SeekArc extends FrameLayout {
    /**
     * Window coordinates of the brightness picker's top-left corner, refreshed by
     * getAllViewlocation after each layout pass; colorX and colorY hold the same for the colour
     * picker.
     */
    public int ldX = 0;//亮度X位置
    public int ldY = 0;
    public int colorX = 0;//色温X位置
    public int colorY = 0;

    private float density;
    /**
     * center is half the logo layout's width in pixels and serves as both x and y of the dial
     * centre; it is 0 until the first layout, and with 0 handleTouch rejects every touch away from
     * the origin.
     */
    private int center, centerCopy;

    private double innerRadius = 0;
    /**
     * Distance in pixels from the dial centre to each picker's centre: 112dp scaled by density in
     * init.
     */
    private double radius;
    /**
     * With the +90 degrees added in calculateAngle, this shifts atan2 by -180 degrees, so 0 is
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
    private OnSeekArcChangeListener listener;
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

    private final int ldMax = 255;
    private final int ldDefault = 127;
    /**
     * Degrees cut from each end of each half, so brightness spans 9..171 and colour 189..351, 162
     * degrees each.
     */
    private float angleMargin = 9;//滑动弧线的两端保留边缘

    /**
     * Last values computed by handleTouch, 127 before any touch; onStopTrackingTouch gets them as
     * stored, not through the clamp in dispatchProgress.
     */
    private int ldProgress = 127;
    private int colorProgress = 127;

    /**
     * 1 for brightness, 2 for colour; handleTouch moves only the picker whose number is set here.
     */
    private int activePicker = 1;//亮度光标还是色温光标

    private ViewLocation ldPickerLocation;
    private ViewLocation logoLocation;
    private ViewLocation colorLocation;


    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //角度转弧度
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
            // Angle 90 gives 1.574 * 81 = 127.5, cast to 127; angle 9 gives 0.
            progress = getScale() * (touchAngle - angleMargin);
        }
        if (whichPicker == 2) {
            // Colour runs backwards: 189 gives 255, and 270 gives 255 - 127.5 = 127.5, cast to
            // 127.
            progress = maxProgress - getScale() * (touchAngle - 180 - angleMargin);
        }
        return (int) progress;
    }

    /**
     * 获得一个view在当前Window窗口中的位置
     *
     * @param view 任意一个view
     * @return ViewLocation自定义类
     */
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
        // Only the copies sent to the listener are clamped to 0..maxProgress; ldProgress and
        // colorProgress keep their own values.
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
        View view = LayoutInflater.from(context).inflate(
                R.layout.adjust_disk, this);

        ldPicker = view.findViewById(R.id.iv_ld_picker);
        colorPicker = view.findViewById(R.id.iv_color_picker);
        logoLayout = view
                .findViewById(R.id.rl_logo);

        // Starts with the brightness picker selected, so a touch on the logo moves brightness
        // until a touch on the colour picker switches it.
        setActivePicker(1);//默认是亮度

        initLogoTouch();
        initLdPickerTouch();
        initColorPickerTouch();

        /*获取所有view的位置*/
        getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    getAllViewlocation();
                });

        density = context.getResources().getDisplayMetrics().density;

        innerRadius = 110 * density;
        radius = 112 * density;
    }

    /**
     * 停止滑动
     */
    private void onTouchEnded(MotionEvent event) {
        // Called after handleTouch for every event, so the stop callback fires on lift or cancel
        // even when handleTouch rejected that last point.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onStopTrackingTouch(ldProgress, colorProgress);
            }
        }
    }

    private void initLogoTouch() {
        logoLayout.setOnTouchListener((View v, MotionEvent event) -> {
            return onLogoTouch(v, event);
        });

    }


    private boolean handleTouch(float x, float y) {
        // Measured from (center, center), so the dial is treated as square, with its centre taken
        // from the logo layout's width alone.
        double distance = distance(x - center, y - center);

        //手指超出外围，或者离圆环太靠近中心处，忽略
        if ((distance > center) || (center - distance > density * 45)) {
            return false;
        }
        // Half of the brightness picker's width; it also centres the colour picker on (lx, ly), as
        // if both pickers had the same width.
        int half = ldPicker.getWidth() / 2;//光标边长的一半，用于中心位置
        touchAngle = calculateAngle(x, y);
        if (angleMargin <= touchAngle && touchAngle <= 180 - angleMargin
                && activePicker == 1) {//亮度调节
            // Near the ends the angle snaps to the limit: 12 becomes 9, giving progress 0, and 168
            // becomes 171, the top of the range.
            if (touchAngle < 15) {
                touchAngle = angleMargin;
            }
            if (touchAngle > 165) {
                touchAngle = 180 - angleMargin;
            }

            Logger.debug("改变亮度 mTouchAngle=" + touchAngle);
            // The point on the circle at this angle: 90 gives (center, center - radius), straight
            // above, and 0 gives (center - radius, center), to the left.
            int lx = (int) (center - radius
                    * Math.cos(degreesToRadians(touchAngle)));
            int ly = (int) (center - radius
                    * Math.sin(degreesToRadians(touchAngle)));
            ldPicker.layout(lx - half, ly - half, lx + half,
                    ly + half);
            ldProgress = angleToProgress(1, touchAngle);
            dispatchProgress(ldProgress, colorProgress);
            logState();
        } else if (touchAngle >= 180 + angleMargin
                && touchAngle <= 360 - angleMargin && activePicker == 2) {
            // The same snapping on the colour half: 190 becomes 189, giving progress 255, and 350
            // becomes 351, the bottom of the range.
            if (touchAngle < 195) {
                touchAngle = 180 + angleMargin;
            }
            if (touchAngle > 345) {
                touchAngle = 360 - angleMargin;
            }

            int lx = (int) (center - radius
                    * Math.cos(degreesToRadians(touchAngle)));
            int ly = (int) (center - radius
                    * Math.sin(degreesToRadians(touchAngle)));
            colorPicker.layout(lx - half, ly - half,
                    lx + half, ly + half);
            colorProgress = angleToProgress(2, touchAngle);
            dispatchProgress(ldProgress, colorProgress);
            logState();
        } else {
            return false;
        }

        return true;
    }


    private double calculateAngle(float x, float y) {
        x -= centerX;
        y -= centerY;

        // Screen y grows downward, so before the shift atan2 gives 0 to the right, 90 below and
        // 180 or -180 to the left.
        double radians = Math.atan2(y, x);
        radians += Math.PI / 2;
        radians -= Math.toRadians(startAngle);

        double angle = Math.toDegrees(radians);
        // Brings the shifted angle from (-360, 0] into [0, 360).
        if (angle < 0) {
            angle = 360 + angle;
        }
        return angle - angleOffset;
    }

    private void initColorPickerTouch() {
        colorPicker.setOnTouchListener((View v, MotionEvent event) -> {
            return onColorPickerTouch(v, event);
        });
    }

    private void logState() {
        Logger.error("改变色温 mTouchAngle=" + touchAngle + "  mLdProgress=" + ldProgress
                + "  mColorProgress=" + colorProgress);
    }

    /**
     * 点击事件
     */
    private boolean onLogoTouch(View view, MotionEvent event) {
        ViewParent parent = getParent();
        // Keeps a scrolling parent from taking the drag away once the dial is touched.
        parent.requestDisallowInterceptTouchEvent(true);
        boolean result = handleTouch(event.getX(), event.getY());

        onTouchEnded(event);
        return result;
    }

    private float getScale() {
        // 255 over the 162-degree span, about 1.574 progress per degree; the float divisor makes
        // this a float division.
        return maxProgress / (180 - 2 * angleMargin);
    }

    private boolean onColorPickerTouch(View v, MotionEvent event) {
        setActivePicker(2);
        getParent().requestDisallowInterceptTouchEvent(true);
        // The event coordinates are relative to the picker, so adding its left and top moves them
        // into the picker's parent frame before handleTouch compares them with the centre.
        boolean result = handleTouch(v.getLeft() + event.getX(), v.getTop() + event.getY());

        onTouchEnded(event);

        return result;
    }

    private void initLdPickerTouch() {
        ldPicker.setOnTouchListener((View v, MotionEvent event) -> {
            return onLdPickerTouch(v, event);
        });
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
     * Any value other than 1 gives the colour picker the selected look, but handleTouch moves a
     * picker only for 1 or 2.
     */
    public void setActivePicker(int currentPicker) {
        this.activePicker = currentPicker;
        ldPicker.setSelected(currentPicker == 1);
        colorPicker.setSelected(currentPicker != 1);
    }


    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A callback
     */
    public interface OnSeekArcChangeListener {


        /**
         * Called when the progress value has changed
         */
        void onProgressChanged(int ldProgress, int colorProgress);

        /**
         * Notification that the progress level has stopped changing by user dragging
         */
        void onStopTrackingTouch(int ldProgress, int colorProgress);


    }
}
