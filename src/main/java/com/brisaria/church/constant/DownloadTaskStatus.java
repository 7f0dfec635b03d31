/*
 * Download task states with a lookup by name that never fails.
 */
package com.brisaria.church.constant;

/**
 * 下载任务状态
 */
public enum DownloadTaskStatus {
    等待,进行中,停止,完成;

    /**
     * Unmatched names, null included, return 等待 rather than throwing as valueOf would.
     */
    public static DownloadTaskStatus getByName(String name) {
        for (DownloadTaskStatus e: DownloadTaskStatus.values()) {
            if (e.name().equals(name)) {
                return e;
            }
        }
        return DownloadTaskStatus.等待;
    }
}
