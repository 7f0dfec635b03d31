/*
 * Background job that ImagePagerAdapter starts on its own thread. It downloads url into directory
 * under fileName through AppUtils.INSTANCE.downloadFile, so later page binds find the image
 * cached.
 */
package com.brisaria.church;

final class ImageDownloadTask implements Runnable {
    private String url;
    private String directory;
    private String fileName;

    ImageDownloadTask(ImagePagerAdapter adapter, String url, String directory, String fileName) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        AppUtils.INSTANCE.downloadFile(url, directory, fileName);
    }
}
