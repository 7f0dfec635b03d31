/*
 * Holds the user, paging, sort and filter values of one post list query as plain fields; nothing
 * here checks, defaults or combines them.
 */
package com.brisaria.church.forum.model;

/**
 * 帖子列表请求类
 */
public class PostsListRequest {
    private long userId;
    private String userTp;
    /**
     * lastId and firstId are boxed Longs, so null stays distinct from 0, unlike the primitive
     * userId and limit, which read 0 until set.
     */
    private Long lastId;
    private Long firstId;
    /**
     * No range is enforced here, and a limit that is never set reads 0.
     */
    private int limit;
    /**
     * sortOrder and filterType are free strings, and this class does not check their values.
     */
    private String sortOrder;
    private String filterType;
    /**
     * Boxed like the ids, so a missing count stays null rather than 0.
     */
    private Integer lastReplyCount;
    /**
     * The search text, sent only with the keyword filter.
     */
    private String keyword;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserTp() {
        return userTp;
    }

    public void setUserTp(String userTp) {
        this.userTp = userTp;
    }

    public Long getLastId() {
        return lastId;
    }

    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public Integer getLastReplyCount() {
        return lastReplyCount;
    }

    public void setLastReplyCount(Integer lastReplyCount) {
        this.lastReplyCount = lastReplyCount;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getFirstId() {
        return firstId;
    }

    public void setFirstId(Long firstId) {
        this.firstId = firstId;
    }
}
