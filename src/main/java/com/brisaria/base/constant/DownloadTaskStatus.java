/*
 * Four task states; fromName returns the constant whose name matches exactly, and 等待 for null or
 * unmatched names.
 */
package com.brisaria.base.constant;

public enum DownloadTaskStatus {
    等待,
    进行中,
    停止,
    完成;

    public static DownloadTaskStatus fromName(String name) {
        for (DownloadTaskStatus t : DownloadTaskStatus.values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return 等待;
    }
}
