/*
 * An ImageView that, when it has a drawable, takes the offered width and sets its height from the
 * drawable's aspect ratio.
 */
package com.brisaria.church;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {
            // keep the drawable's aspect ratio at the measured width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps precision under integer division: width 300 with a
            // 200×100 drawable gives 300*100/200 = 150; the height spec is not consulted.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable there is no ratio, so ImageView's own measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
