/*
 * Binds the drawer menu rows, each with an icon and a title, and shows a top divider only on the
 * first row. The selected row is highlighted by using its icon from id2 and the primary text
 * color. Each bound holder is kept in viewHolderList so changeColor can restyle the old and new
 * rows without a rebind. A click first tells the listener, then moves the highlight. After
 * setNeedChangeColor(true), binding the last row selects MainActivity.curPos.
 */
package com.brisaria.church;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private boolean init = true;
    private List<ViewHolder> viewHolderList = new ArrayList<>();
    private boolean needChangeColor = false;
    /**
     * Both arrays are indexed by row position: id holds the icons of rows that are not selected
     * and id2 those of the selected row. mTitleSet must therefore have no more than ten entries.
     */
    private int id[] = {
            R.drawable.zlk,
            R.drawable.zd,
            R.drawable.zf,
            R.drawable.zh,
            R.drawable.zo,
            R.drawable.zq,
            R.drawable.zs,
            R.drawable.zm,
            R.drawable.zj,
            R.drawable.zj,
    };

    private int id2[] = {
            R.drawable.zk,
            R.drawable.zc,
            R.drawable.ze,
            R.drawable.zg,
            R.drawable.zn,
            R.drawable.zp,
            R.drawable.zr,
            R.drawable.zl,
            R.drawable.zi,
            R.drawable.zi,
    };

    private String[] mTitleSet;

    private Context context;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    OnItemClickListener mListener;


    public NavigationDrawerAdapter(String[] param, OnItemClickListener listener) {
        mTitleSet = param;
        mListener = listener;
        // The listener must also be a Context, usually the hosting activity, or this cast throws.
        context = (Context) listener;
    }

    /**
     * Starts at 0, so the first row is drawn highlighted until another row is selected.
     */
    private int prePosition;

    /**
     * Finds the holders of both rows among every holder bound so far by their layout position.
     */
    public void changeColor(int position) {
        Log.i("position", viewHolderList.size() + "==============");
        for (ViewHolder holder : viewHolderList) {
            // Holders that have not been laid out report position -1 and match neither row. For
            // example, with prePosition 2 and position 5, row 2 goes back to id[2] and the primary
            // text color, and row 5 gets id2[5].
            if (holder.getLayoutPosition() == prePosition) {
                holder.mImageView.setImageResource(id[prePosition]);
                holder.mTextView.setTextColor(context.getResources().getColor(R.color.primaryText));
            }
            if (holder.getLayoutPosition() == position) {
                holder.mImageView.setImageResource(id2[position]);
                holder.mTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }

        // Saved after restyling so the next call can reset this row. Rows not bound now get the
        // right style when onBindViewHolder binds them.
        prePosition = position;

    }

    /**
     * Rows bound after clearing are added again by onBindViewHolder.
     */
    public void clearViewHolderList() {
        viewHolderList.clear();
    }


    @Override
    public int getItemCount() {
        return mTitleSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        public final TextView mTextView;
        public final LinearLayout mNavZone;
        public final View mTopLine;
        public final View mBottomLine;

        public ViewHolder(View param) {
            super(param);
            mImageView = (ImageView) param.findViewById(R.id.nav_icon);
            mTextView = (TextView) param.findViewById(R.id.nav_text);
            mNavZone = (LinearLayout) param.findViewById(R.id.nav_drawer_nav_zone);
            mTopLine = param.findViewById(R.id.drawer_top_line);
            mBottomLine = param.findViewById(R.id.drawer_bottom_line);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Resets to the unselected style first, because a recycled holder may still show an
        // earlier highlight.
        viewHolder.mImageView.setImageResource(id[position]);
        viewHolder.mTextView.setText(mTitleSet[position]);
        viewHolder.mTextView.setTextColor(context.getResources().getColor(R.color.primaryText));

        if (position != 0) {
            viewHolder.mTopLine.setVisibility(View.GONE);
        } else {
            viewHolder.mTopLine.setVisibility(View.VISIBLE);
        }

        // The highlighted row is drawn highlighted when bound.
        if (position == prePosition) {
            viewHolder.mImageView.setImageResource(id2[position]);
            viewHolder.mTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            init = false;
        }

        // Recycled holders come back here, so this check keeps each one in the list once and the
        // list grows only with created holders.
        if (!viewHolderList.contains(viewHolder)) {
            viewHolderList.add(viewHolder);
        }
        // For example, with 8 titles this runs when position 7 is bound, after the visible holders
        // have been added to the list.
        if (position == mTitleSet.length - 1 && needChangeColor) {
            changeColor(MainActivity.curPos);
            needChangeColor = false;
        }

        // A new listener is set on every bind, so a recycled holder always reports its current
        // position.
        viewHolder.mNavZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(view, position);
                changeColor(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.nav_item, viewGroup, false);
        return new ViewHolder(v);
    }


    public void setmTitleSet(String[] title) {
        // Only replaces the array; getItemCount reads the new length the next time it is called.
        mTitleSet = title;
    }

    public void setNeedChangeColor(boolean needChangeColor) {
        this.needChangeColor = needChangeColor;
    }
}
