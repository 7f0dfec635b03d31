/*
 * Shows each tutorial intro image with a disk cache. The file name is the part of the image path
 * after the last slash, stored under the "intro" cache directory. If that file exists, Picasso
 * loads it from disk. Otherwise Picasso loads the remote URL for display, while an ImageLoadTask
 * on a new thread downloads the same URL into the cache for later views.
 */
package com.brisaria.church.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.TutorialIntro;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public final class TutorialIntroAdapter extends ArrayAdapter<TutorialIntro> {

    private Context context;
    private int layoutRes;

    public TutorialIntroAdapter(Context context, int layoutRes, List<TutorialIntro> list) {
        super(context, layoutRes, list);
        // The shared AppUtils instance is given this context before cacheFile and downloadFile are
        // used.
        AppUtils.INSTANCE.initContext(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }

        TutorialIntro intro = getItem(position);

        ImageView introView = (ImageView) view.findViewById(R.id.tutorial_intro);
        String introPath = intro.getImgPath();
        // Example: "/img/a/b.png" gives "b.png". A path with no slash keeps the whole path,
        // because lastIndexOf returns -1 and adding 1 gives 0.
        String filename = intro.getImgPath().substring(intro.getImgPath().lastIndexOf("/") + 1, intro.getImgPath().length());
        File file = new File(AppUtils.INSTANCE.cacheFile("intro"), filename);
        if (!file.exists()) {
            String fullImgUrl = "http://service.example" + introPath;

            Picasso.with(context).load(Uri.parse(fullImgUrl)).into(introView);

            // The cache file's parent is the "intro" directory. Passing it along with the file
            // name makes the download land where the existence check looks.
            String savePath = file.getParentFile().getAbsolutePath();
            Log.i("position", "dir: " + savePath + " \t name: " + filename);
            new Thread(new ImageLoadTask(this, fullImgUrl, savePath, filename)).start();
        } else {
            Picasso.with(context).load(file).into(introView);
        }

        return view;
    }
}
