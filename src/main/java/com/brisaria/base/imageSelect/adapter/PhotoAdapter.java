/*
 * RecyclerView adapter for the image grid. When showCamera is true, position 0 is a camera tile
 * and positions 1..n show paths 0..n-1; otherwise positions map straight to paths. Photo cells are
 * loaded by Glide as squares of screen width divided by columns. When mode equals
 * SELECTION_TYPE_MULTI, each cell gets a check button wired to SelectClickListener; in other
 * modes, tapping the image opens a preview. selectedPaths is the same map held by the
 * MediaChoseActivity context, so changes made here and there are seen by both.
 */
package com.brisaria.base.imageSelect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brisaria.base.R;
import com.brisaria.base.imageSelect.ImagePickerConfig;
import com.brisaria.base.imageSelect.MediaChoseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; only the fact that they differ matters.
     */
    private static int TYPE_PHOTO = 10;
    private static int TYPE_CAMERA = 11;
    /**
     * Shared by all instances: each new adapter's constructor replaces it, and both holder classes
     * copy it when created.
     */
    public static RecyclerView.LayoutParams itemLayoutParams;
    public int mode;
    /**
     * Maps a selected path to the holder displaying it, so SelectClickListener can clear the old
     * cell's mark without a rebind.
     */
    HashMap<String, PhotoViewHolder> holdersByPath;
    /**
     * Each path is stored as both key and value; only the keys are checked here.
     */
    LinkedHashMap<String, String> selectedPaths;
    Context context;
    private String basePath;
    private List<String> paths;
    /**
     * Upper limit read by ConfirmClickListener before confirming in multi-select mode.
     */
    public int maxCount = 9;
    private boolean showCamera = true;
    private int columns;
    private LayoutInflater inflater;
    private int screenWidth;


    public PhotoAdapter(Context context, List<String> paths, int columns, int mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.columns = columns;
        this.paths = paths;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Square cells sized by integer division: a 1080-pixel screen with 3 columns gives
        // 360-pixel sides, while 1000 pixels over 3 columns gives 333 and leaves 1 pixel unused.
        itemLayoutParams = new RecyclerView.LayoutParams(screenWidth / columns, screenWidth / columns);
        this.mode = mode;
        // The context must be a MediaChoseActivity, or this cast throws ClassCastException.
        selectedPaths = ((MediaChoseActivity) context).selectedPaths;
        holdersByPath = new HashMap<>();
    }

    public final void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public final void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            return new CameraViewHolder(inflater.inflate(R.layout.item_photo_camera_layout, parent, false));
        }
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photo_image_layout_single, parent, false));
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            PhotoViewHolder holder = (PhotoViewHolder) h;
            // A non-empty basePath is joined to the stored path with a slash. The camera tile
            // takes position 0, so paths start one position later when it is shown. basePath must
            // be set before binding.
            int index = showCamera ? position - 1 : position;
            // An index at or beyond the end of paths gives no file name instead of throwing; with
            // showCamera true, position 3 reads paths.get(2).
            String path = (basePath.equals("") ? "" : (basePath + "/")) + ((index >= paths.size()) ? "" : paths.get(index));
            ImageView imageView = holder.imageView;
            // centerCrop fills the square cell, override asks for exactly the cell's pixel size,
            // and loadfaild is shown when the image cannot be loaded.
            Glide.with(context).load(path).centerCrop().crossFade().override(screenWidth / columns, screenWidth / columns).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.loadfaild).into(imageView);
            if (mode == ImagePickerConfig.SELECTION_TYPE_MULTI) {
                holder.checkButton.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind because a recycled holder may now show
                // a different path.
                holder.checkButton.setOnClickListener(new SelectClickListener(this, path, holder));
                // Both states are set explicitly, so a recycled cell never keeps another path's
                // mark.
                if (selectedPaths.containsKey(path)) {
                    holder.alphaView.setVisibility(View.VISIBLE);
                    holder.checkButton.setSelected(true);
                } else {
                    holder.alphaView.setVisibility(View.GONE);
                    holder.checkButton.setSelected(false);
                }
            } else {
                // Single mode hides the selection widgets and makes the image itself the tap
                // target.
                holder.checkButton.setVisibility(View.GONE);
                holder.alphaView.setVisibility(View.GONE);
                holder.imageView.setClickable(true);
                holder.imageView.setOnClickListener(new PreviewClickListener(this, path));
            }
        } else {
            CameraViewHolder holder = (CameraViewHolder) h;
            // The camera tile's tap goes through the same limit check as confirming.
            holder.cameraLayout.setOnClickListener(new ConfirmClickListener(this));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0 && showCamera) return TYPE_CAMERA;
        return TYPE_PHOTO;
    }

    @Override
    public final int getItemCount() {
        // One extra item for the camera tile: 20 paths give 21 items.
        return showCamera ? paths.size() + 1 : paths.size();
    }

    /**
     * Holds a photo cell's image, its check button and the overlay shown while the cell is
     * selected.
     */
    public final static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageButton checkButton;
        View alphaView;

        public PhotoViewHolder(View view) {
            super(view);

            // Each cell gets its own copy of the size computed by the latest adapter; RecyclerView
            // keeps per-view state in the params, so they cannot be shared.
            view.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            alphaView = view.findViewById(R.id.alpha_view);
            checkButton = (ImageButton) view.findViewById(R.id.checkimages);
        }
    }

    /**
     * Holds the camera tile, sized to match the photo cells.
     */
    public final static class CameraViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cameraLayout;

        public CameraViewHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
            cameraLayout = (LinearLayout) view.findViewById(R.id.camera_lin);
        }
    }
}
