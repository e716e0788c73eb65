package net.branovel.palm.common.download;

/**
 * One event of a download: the url, the percentage received so far (0 to 100), and, once done,
 * the downloaded data (null when the download failed).
 */
public class DownloadProgress<T> {
    private final String url;
    private final float progress;
    private final boolean done;
    private final T data;

    public DownloadProgress(String url, float progress, boolean done, T data) {
        this.url = url;
        this.progress = progress;
        this.done = done;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    public T getData() {
        return data;
    }
}
