package com.brisaria.church.player;

/**
 * One row of the download_task table: an audio file being fetched from url into path.
 * The status is the enum its reader built it with (ProgressState from DownloadTaskDao,
 * DownloadTaskStatus from DownloadTaskDataHelper; both store the same names), and getStatus
 * hands it back as that type.
 */
public final class DownloadTask {
    private long id;
    private long audioId;
    private String url;
    private String path;
    private Enum<?> status;

    public DownloadTask(long id, long audioId, String url, String path, Enum<?> status) {
        this.id = id;
        this.audioId = audioId;
        this.url = url;
        this.path = path;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public long getAudioId() {
        return audioId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getStatus() {
        return (T) status;
    }
}
