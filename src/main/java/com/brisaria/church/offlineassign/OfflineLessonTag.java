package com.brisaria.church.offlineassign;

/**
 * An entry of the lesson filter: the lesson id (0 = show all) and the name the spinner shows.
 */
class OfflineLessonTag {
    private long targetId;
    private String name;

    OfflineLessonTag(long targetId, String name) {
        this.targetId = targetId;
        this.name = name;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
