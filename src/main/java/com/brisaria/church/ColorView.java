/*
 * A view that fills its whole area with one color, red by default, at a size fixed by the caller
 * rather than by layout.
 */
package com.brisaria.church;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public final class ColorView extends View {

    private int width = 0, height = 0;
    private int color = Color.RED;

    public ColorView(Context context) {
        super(context);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void showWhiteBackground(int videoWidth, int videoHeight, int actionBarHeight) {
        setSize(videoWidth, 0);
        color = Color.WHITE;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(color);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view measures 0 by 0 until setSize is called, and
        // a new size shows only at the next layout pass.
        setMeasuredDimension(width, height);
    }
}
