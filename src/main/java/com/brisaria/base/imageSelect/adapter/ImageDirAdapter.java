/*
 * ListView adapter for the folder list. Each row shows an ImageDir's cover loaded by Glide at a
 * fixed square size, its name minus the first character, and its image count. A check mark appears
 * only on the row whose position equals selectedIndex. Rows are recycled through a DirViewHolder
 * kept in the view's tag, and setSelectedIndex moves the mark by redrawing every row.
 */
package com.brisaria.base.imageSelect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brisaria.base.R;
import com.brisaria.base.imageSelect.model.ImageDir;

import java.util.List;

public final class ImageDirAdapter extends BaseAdapter {
    private List<ImageDir> dirs;
    private Context context;
    private LayoutInflater inflater;
    private int thumbSize = 0;
    private int selectedIndex = 0;

    public ImageDirAdapter(List<ImageDir> dirs, Context context) {
        this.dirs = dirs;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // 96 dp converted to pixels and rounded to the nearest integer: at density 2.0, 96 * 2 +
        // 0.5 = 192.5, which truncates to 192.
        this.thumbSize = (int) (96 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return dirs.size();
    }

    @Override
    public final Object getItem(int position) {
        return dirs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DirViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied and the list assigns its own.
            convertView = inflater.inflate(R.layout.list_dir_item, null);
            holder = new DirViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirViewHolder) convertView.getTag();
        }

        ImageDir dir = dirs.get(position);
        String coverPath = dir.getCoverPath();
        ImageView imageView = holder.imageView;
        // Requests the cover at thumbSize square and caches the resized result on disk rather than
        // the full source image.
        Glide.with(context).load(coverPath).diskCacheStrategy(DiskCacheStrategy.RESULT).override(thumbSize, thumbSize).into(imageView);

        // set dir name
        holder.nameView.setText(dir.getName().substring(1));

        // set dir image count
        holder.countView.setText(dir.getCount() + "");

        // Both branches set visibility because a recycled row may still carry the mark from
        // another folder.
        if (position == selectedIndex) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the four child views, looked up once per inflated row instead of on every bind.
     */
    public final static class DirViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView countView;
        ImageView checkedView;
        public DirViewHolder (View view){
            checkedView = (ImageView) view.findViewById(R.id.is_checked);
            imageView = (ImageView) view.findViewById(R.id.id_dir_item_image);
            countView = (TextView) view.findViewById(R.id.id_dir_item_count);
            nameView = (TextView) view.findViewById(R.id.id_dir_item_name);
        }
    }
}
