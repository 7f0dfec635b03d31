/*
 * A view that fills its whole area with one color, red by default, and measures to exactly the
 * width and height given to setValue.
 */
package com.brisaria.church;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Horizontal Line.
 */
public class HrView extends View {

    int width = 0, height = 0, color = Color.RED;

    public HrView(Context context) {
        super(context);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(color);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored, so until setValue is called the view is 0×0 and draws
        // nothing visible.
        setMeasuredDimension(width , height);
    }

    public void setValue(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setValue(int width, int height, int color) {
        setValue(width,height);
        this.color = color;
    }
}
