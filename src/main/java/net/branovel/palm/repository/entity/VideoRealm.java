/*
 * Room row for a video in the "video" table, holding its id, title, thumbnail URL, free flag and
 * description through plain getters and setters with no logic of their own.
 */
package net.branovel.palm.repository.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Stored copy of a video the user opened, keyed by videoId.
 */
@Entity(tableName = "video")
public class VideoRealm {

    @PrimaryKey
    private int videoId;
    private String title;
    @ColumnInfo(name = "thumbnail_url")
    private String thumbnailUrl;
    /**
     * Kept as raw text; unlike SoundRealm, this class does not read it as a boolean.
     */
    @ColumnInfo(name = "free_yn")
    private String freeYn;
    private String description;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFreeYn() {
        return freeYn;
    }

    public void setFreeYn(String freeYn) {
        this.freeYn = freeYn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
