package net.branovel.palm.model;

import net.branovel.palm.model.types.QrContentsType;

/**
 * Contents behind a scanned QR code. contentsType decides whether a video, a page or only the
 * title is shown.
 */
public class QrContents {
    public QrContentsType contentsType;
    public String title;
    private String vimeoUrl;
    private String youtube;

    public String getTitle() {
        return title;
    }

    public String getVimeoUrl() {
        return vimeoUrl;
    }

    public String getYoutube() {
        return youtube;
    }
}
