/*
 * Handles a tap on one carousel slide. A slide whose module is 外部链接 is sent to the activity's
 * handler as message 0 carrying its external link. Every other module is opened through
 * IndexActivity.openSlide.
 */
package com.brisaria.church;

import android.os.Message;
import android.view.View;

import com.brisaria.church.model.AndroidIndexSlide;

final class SlideClickListener implements View.OnClickListener {
    private ImagePagerAdapter adapter;
    private AndroidIndexSlide slide;

    SlideClickListener(ImagePagerAdapter adapter, AndroidIndexSlide slide) {
        this.adapter = adapter;
        this.slide = slide;
    }

    @Override
    public final void onClick(View view) {
        switch (slide.getAndroidModule()) {
            case 外部链接:
                Message message = new Message();
                message.what = 0;
                message.obj = slide.getExternalLink();
                adapter.activity.handler.sendMessage(message);
                break;
            default:
                IndexActivity.openSlide(adapter.activity, slide);
                break;
        }
    }
}
