/*
 * Stand-in for EasyRecyclerView's divider decoration (com.jude.easyrecyclerview), which no registry
 * reached here serves: a line of the given colour and height under each row, inset by the paddings.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int colorRes;
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private final Paint paint = new Paint();

    public DividerDecoration(int colorRes, int height, int paddingLeft, int paddingRight) {
        this.colorRes = colorRes;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (height <= 0) return;
        // The library's constructor takes a colour value; this stub treats that argument as a
        // colour resource id and resolves it through the context on each draw.
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() + paddingLeft, child.getBottom(),
                    child.getRight() - paddingRight, child.getBottom() + height, paint);
        }
    }
}
