package com.brisaria.church.forum.model;

import java.util.List;

/**
 * One block of a topic's question: the first text and each later addition (追加问题), with its
 * song links and files. createTime also keys the cached message view of the block.
 */
public class PostsContentExtend {

    private long qTopicId;
    private String content;
    private List<String> linkUrls;
    private List<ForumFile> files;
    private long createTime;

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

    public List<String> getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(List<String> linkUrls) {
        this.linkUrls = linkUrls;
    }

    public List<ForumFile> getFiles() {
        return files;
    }

    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
