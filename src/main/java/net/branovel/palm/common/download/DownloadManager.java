package net.branovel.palm.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.common.DLog;

/**
 * Downloads a url into the cache directory, named after the last segment of the url's path, and
 * publishes the progress on getSubject(). download() blocks, so callers run it off the main thread.
 */
public class DownloadManager {
    private final File cacheDir;
    private final PublishSubject<DownloadProgress<File>> subject = PublishSubject.create();

    public DownloadManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public Subject<DownloadProgress<File>> getSubject() {
        return subject;
    }

    /**
     * Emits a percentage while bytes arrive, then one done event that carries the file. The bytes go
     * to a ".part" file first, so a cached file is never half written. A failed download ends with a
     * done event without data.
     */
    public void download(String url) {
        File file = new File(cacheDir, CommonUtils.getFileName(url));
        File part = new File(cacheDir, file.getName() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long received = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    if (total > 0) subject.onNext(new DownloadProgress<>(url, received * 100f / total, false, null));
                }
            } finally {
                connection.disconnect();
            }
            file.delete();
            if (!part.renameTo(file)) throw new IOException("cannot move " + part);
            subject.onNext(new DownloadProgress<>(url, 100f, true, file));
        } catch (IOException e) {
            DLog.e("download", url + ": " + e.getMessage());
            part.delete();
            subject.onNext(new DownloadProgress<>(url, 0f, true, null));
        }
    }
}
