package com.brisaria.church.forum.model;

import java.util.List;

/**
 * Request adding text, files and song links to one's own topic (addExtendReq).
 */
public class AddQuestionReq {

    private long qTopicId;
    private String content;
    private List<UpLoadFile> assetFileUploads;
    private List<String> linkUrls;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UpLoadFile> getAssetFileUploads() {
        return assetFileUploads;
    }

    public void setAssetFileUploads(List<UpLoadFile> assetFileUploads) {
        this.assetFileUploads = assetFileUploads;
    }

    public List<String> getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(List<String> linkUrls) {
        this.linkUrls = linkUrls;
    }
}
