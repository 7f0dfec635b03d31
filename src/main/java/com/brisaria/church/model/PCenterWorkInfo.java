/*
 * Keeps one shared, changeable set of work details in a static slot: title, name, work id and
 * sub-work id. get creates the instance on first use and returns that same one afterwards.
 * onDestroy clears the slot, so the next get starts again with empty fields.
 */
package com.brisaria.church.model;

public class PCenterWorkInfo {


    public static PCenterWorkInfo info;
    private String titleText;

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    private long workId;

    public long getSubWorkId() {
        return subWorkId;
    }

    public void setSubWorkId(long subWorkId) {
        this.subWorkId = subWorkId;
    }

    private long subWorkId;
    private String nameText;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public static PCenterWorkInfo get() {
        if (info == null) {
            info = new PCenterWorkInfo();
        }
        return info;
    }

    public void onDestroy(){
        info=null;
    }
}
