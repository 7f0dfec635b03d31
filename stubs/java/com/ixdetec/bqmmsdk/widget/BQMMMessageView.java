// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): shows a message whose text holds small emoji.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public class BQMMMessageView extends LinearLayout {
    private TextView mTextView;
    private ImageView mImageView;

    public BQMMMessageView(Context context) {
        super(context);
        init(context);
    }

    public BQMMMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setVisibility(View.GONE);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    /** Text pieces are shown as they are; each Emoji is drawn as its image in the line. */
    public void showMixedMessage(List<Object> mixed) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int size = (int) (mTextView.getTextSize() * 1.3f);
        for (Object part : mixed) {
            if (part instanceof Emoji) {
                Emoji emoji = (Emoji) part;
                String code = "[" + emoji.getEmoCode() + "]";
                int start = builder.length();
                builder.append(code);
                Bitmap bitmap = BitmapFactory.decodeFile(emoji.getPathofImage());
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setBounds(0, 0, size, size);
                    builder.setSpan(new ImageSpan(drawable), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.append(String.valueOf(part));
            }
        }
        mTextView.setText(builder);
    }
}
