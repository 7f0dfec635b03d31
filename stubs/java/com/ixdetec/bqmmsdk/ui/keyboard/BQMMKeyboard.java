// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): the emoji keyboard, a grid of the shipped emoji.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;

import java.util.ArrayList;
import java.util.List;

public class BQMMKeyboard extends LinearLayout {
    private final List<Emoji> emojis = new ArrayList<>();
    private final BaseAdapter adapter;

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Emoji emoji = emojis.get(position);
                view.setImageBitmap(BitmapFactory.decodeFile(emoji.getPathofImage()));
                view.setContentDescription(emoji.getEmoText());
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BQMM.getInstance().onEmojiClicked(emojis.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
    }

    /** The keys to show, given by BQMM.load(). */
    public void setEmojis(List<Emoji> list) {
        emojis.clear();
        emojis.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void showKeyboard() {
        setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(View.GONE);
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == View.VISIBLE;
    }
}
