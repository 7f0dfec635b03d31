/*
 * A background job that downloads one image URL into a directory under a given file name, using
 * the shared AppUtils instance. TutorialIntroAdapter runs it on a new thread.
 */
package com.brisaria.church.adapter;

import com.brisaria.church.AppUtils;

final class ImageLoadTask implements Runnable {

    private String url;
    private String savePath;
    private String fileName;

    ImageLoadTask(TutorialIntroAdapter tutorialIntroAdapter, String fullImgUrl,
                  String savePath, String filename) {
        this.url = fullImgUrl;
        this.savePath = savePath;
        this.fileName = filename;
    }

    @Override
    public void run() {
        AppUtils.INSTANCE.downloadFile(url, savePath, fileName);
    }
}
