package net.branovel.palm.model;

/**
 * One reply to a video. creationDate has the form yyyy-MM-dd'T'HH:mm:ss.
 */
public class Reply {
    private String userName;
    private String imageUrl;
    private String creationDate;
    private String contents;

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getContents() {
        return contents;
    }
}
