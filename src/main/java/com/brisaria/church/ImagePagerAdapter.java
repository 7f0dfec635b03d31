/*
 * Supplies the index carousel's pages, one per entry in the activity's carouselItems. Each page is
 * an ImageView as wide as the screen with its height scaled by the 960 to 510 ratio, and the pager
 * itself is resized to match. The image is shown from the local index_slide cache file when that
 * file exists. Otherwise Picasso loads it from the server while a separate thread downloads the
 * same file into the cache for the next bind. Taps on a page go to SlideClickListener with that
 * page's slide.
 */
package com.brisaria.church;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.model.AndroidIndexSlide;
import com.squareup.picasso.Picasso;

import java.io.File;

final class ImagePagerAdapter extends PagerAdapter {
    final IndexActivity activity;
    private LayoutInflater inflater;

    ImagePagerAdapter(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.carouselItems.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_image, view, false);
        int imageWidth = BaseUtils.getDisplayMetrics(activity).widthPixels;
        // Example: a screen 1080 px wide gives 510 * (1080 / 960) = 573.75, which is truncated to
        // 573 px.
        int imageHeight = (int) ((510f) * ((float) imageWidth / 960f));
        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageHeight;
        // 调整轮滚图的高度
        activity.viewPager.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        // Wraps the position into the list's range; because getCount equals the list size, an
        // in-range position is unchanged.
        position = position % activity.carouselItems.size();
        AndroidIndexSlide slide = activity.carouselItems.get(position);
        String imagePath = slide.getImagePath();
        // The cache file name is the text after the last slash; a path with no slash is used
        // whole, because lastIndexOf returns -1 and the substring starts at 0.
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        AppUtils.INSTANCE.initContext(activity.context);
        File imageFile = new File(AppUtils.INSTANCE.cacheFile("index_slide"), imageName);
        Log.i("threadCode", "initial: " + Thread.currentThread().hashCode());
        // On a cache miss the image is fetched twice: Picasso loads it for display now, and the
        // download thread saves its own copy as imageFile.
        if (!imageFile.exists()) {
            // 调用服务器接口获取图片
            String imageUri = "http://server.example" + slide.getImagePath();
            Picasso.with(activity.context)
                    .load(Uri.parse(imageUri))
                    .placeholder(R.drawable.default_index_pager)
                    .into(imageView);
            String iconDir = imageFile.getParentFile().getAbsolutePath();
            Log.i("position", "dir: " + iconDir + " \t name: " + imageName + " \t uri: " + imageUri);
            Thread imageDownloadThread = new Thread(new ImageDownloadTask(this, imageUri, iconDir, imageName));
            imageDownloadThread.start();
        } else {
            Picasso.with(activity.context)
                    .load(imageFile)
                    .placeholder(R.drawable.default_index_pager)
                    .into(imageView);
            Log.i("position", "already...");
        }
        imageView.setOnClickListener(new SlideClickListener(this, slide));
        view.addView(imageView);
        return imageView;
    }

}
