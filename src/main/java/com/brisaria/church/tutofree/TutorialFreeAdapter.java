/*
 * Builds the rows of the free tutorial list, filling each from its TutorialFreeResponse plus fixed
 * per-row artwork and two percentage bars. Artwork, back images and bar percentages come from
 * parallel arrays indexed by list position, not by item data. Decoded bitmaps are scaled down once
 * and cached per position, and bar layout params are cached per fraction, so scrolling reuses them
 * instead of decoding or allocating again. The view holder keeps child view lookups to the first
 * inflation of each recycled row.
 */
package com.brisaria.church.tutofree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.tutofree.model.TutorialFreeResponse;

import java.util.HashMap;
import java.util.List;

public final class TutorialFreeAdapter extends ArrayAdapter<TutorialFreeResponse> {

    /**
     * Holds the row's child views so a recycled row skips findViewById; stored as the row view's
     * tag.
     */
    final class ViewHolder {
        ImageView image;
        TextView title;
        TextView count;
        TextView upsetText;
        TextView effectText;
        View upsetView;
        View effectView;
        ImageView backImage;
        ImageView lock;
    }

    private Context context;
    private int layoutResId;
    /**
     * Appended after the percentage number to form the two bar captions.
     */
    private String upsetSuffix = "%的人觉得烦恼";
    private String effectSuffix = "%的人练习后有效";
    /**
     * Front and back artwork for rows 0 to 5; entry i belongs to list position i.
     */
    private int[] imageResIds = {R.drawable.tutorial_free_01,
            R.drawable.tutorial_free_02,
            R.drawable.tutorial_free_03,
            R.drawable.tutorial_free_04,
            R.drawable.tutorial_free_05,
            R.drawable.tutorial_free_06};
    private int[] backImageResIds = {R.drawable.tutorial_free_back_01,
            R.drawable.tutorial_free_back_02,
            R.drawable.tutorial_free_back_03,
            R.drawable.tutorial_free_back_04,
            R.drawable.tutorial_free_back_05,
            R.drawable.tutorial_free_back_06};
    /**
     * Fixed percentages per row position, used both as caption text and as bar length.
     */
    private int[] upsetPercents = {56, 45, 64, 53, 69, 48};
    private int[] effectPercents = {74, 65, 68, 67, 56, 51};
    private int screenWidth;
    private int targetImageWidth;
    /**
     * Keyed by bar fraction, so rows with the same percentage get the same params object.
     */
    private HashMap<Float, FrameLayout.LayoutParams> marginParamsCache = new HashMap<Float, FrameLayout.LayoutParams>();
    /**
     * Decoded bitmaps per list position; entries stay for the adapter's lifetime and are never
     * removed.
     */
    private HashMap<Integer, Bitmap> imageBitmapCache = new HashMap<Integer, Bitmap>();
    private HashMap<Integer, Bitmap> backBitmapCache = new HashMap<Integer, Bitmap>();

    public TutorialFreeAdapter(Context context, int layoutResId, List<TutorialFreeResponse> data) {
        super(context, layoutResId, data);
        this.context = context;
        this.layoutResId = layoutResId;
        screenWidth = AppUtils.getDisplayMetrics2(context).widthPixels;
        // Three quarters of the screen width; it is passed to decodeSampledBitmap as the target
        // height.
        targetImageWidth = (int) (screenWidth * 0.75);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.tutorial_free_image_view);
            holder.title = (TextView) convertView.findViewById(R.id.tutorial_free_adapter_title);
            holder.count = (TextView) convertView.findViewById(R.id.tutorial_free_adapter_count);
            holder.upsetText = (TextView) convertView.findViewById(R.id.tutorial_free_adapter_upset_text);
            holder.upsetView = convertView.findViewById(R.id.tutorial_free_adapter_upset_view);
            holder.effectText = (TextView) convertView.findViewById(R.id.tutorial_free_adapter_effect_text);
            holder.effectView = convertView.findViewById(R.id.tutorial_free_adapter_effect_view);
            holder.backImage = (ImageView) convertView.findViewById(R.id.tutorial_free_adapter_back_image);
            holder.lock = (ImageView) convertView.findViewById(R.id.tutorial_free_adapter_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TutorialFreeResponse data = getItem(position);
        holder.title.setText(data.getTitle());
        holder.count.setText(data.getCount() + "");
        holder.lock.setVisibility(data.isLocked() ? View.VISIBLE : View.GONE);
        ImageView image = holder.image;
        // Keyed by position, matching how the resource arrays are indexed, so each image is
        // decoded only once.
        Bitmap imageBmp = imageBitmapCache.get(position);
        if (imageBmp == null) {
            imageBmp = decodeSampledBitmap(context.getResources(), imageResIds[position],
                    screenWidth, targetImageWidth);
            imageBitmapCache.put(position, imageBmp);
        }
        image.setImageBitmap(imageBmp);
        holder.upsetText.setText(upsetPercents[position] + upsetSuffix);
        holder.effectText.setText(effectPercents[position] + effectSuffix);

        ImageView backImage = holder.backImage;
        Bitmap backImageBmp = backBitmapCache.get(position);
        if (backImageBmp == null) {
            backImageBmp = decodeSampledBitmap(context.getResources(), backImageResIds[position],
                    screenWidth, targetImageWidth);
            backBitmapCache.put(position, backImageBmp);
        }
        backImage.setImageBitmap(backImageBmp);

        // The percentage becomes a fraction, e.g. 56 gives 0.56 as a float, which is also the
        // cache key in marginParams.
        holder.upsetView.setLayoutParams(marginParams((float) (upsetPercents[position] * 0.01)));
        holder.effectView.setLayoutParams(marginParams((float) (effectPercents[position] * 0.01)));
        return convertView;
    }

    // The right margin shortens the bar to the given fraction of a third of the screen width.
    private FrameLayout.LayoutParams marginParams(float percent) {
        // Params are created once per distinct fraction and then handed to every row with that
        // value.
        FrameLayout.LayoutParams params = marginParamsCache.get(percent);
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a 1080 px wide screen and fraction 0.56: a third of the width is 360, times
            // 0.44 gives 158.4, truncated to a right margin of 158 px.
            params.setMargins(0, 0, (int) ((screenWidth / 3) * (1f - percent)), 0);
            marginParamsCache.put(percent, params);
        }
        return params;
    }

    /**
     * Decodes a drawable in two passes: bounds first, then pixels at a sample size derived from
     * how far the image exceeds the requested width and height.
     */
    private Bitmap decodeSampledBitmap(Resources res, int id, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, opt);

        int decWidth = opt.outWidth;
        int decHeight = opt.outHeight;
        int sampleSize = 1;
        // Sampling is applied only when a side exceeds its target; smaller images decode at full
        // size.
        if (decHeight > height || decWidth > width) {
            int heightRatio = Math.round((float) decHeight / (float) height);
            int widthRatio = Math.round((float) decWidth / (float) width);
            // The smaller ratio wins. Example: a 2160 by 1080 image with targets 1080 wide and 810
            // high gives width ratio 2 and height ratio round(1.33) = 1, so sample size 1.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        opt.inSampleSize = sampleSize;
        // The second pass decodes the pixels with the chosen sample size.
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, opt);
    }
}
