/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves.
 * The description of a newer version, as an update check reports it.
 */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
