/*
 * Holds one album's display data as a plain mutable bean that Java serialization can write whole,
 * since it implements Serializable and every field is a primitive or a String. Callers fill it
 * through the setters and read it back through the getters, and no method checks or derives any
 * value.
 */
package net.branovel.palm.model;

import java.io.Serializable;

public class Album implements Serializable{
    private int albumId;
    private String jacketImgUrl;
    private int goodCount;
    /**
     * Kept as a raw string, and no method here reads it as a yes or no, so callers decide what its
     * values mean.
     */
    private String openYn;
    /**
     * The default names sit beside albumName, artistName and localeCode, and nothing here picks
     * one pair over the other, so the caller chooses which to show.
     */
    private String defaultAlbumName;
    private String defaultArtistName;
    private String localeCode;
    private String albumName;
    private String artistName;
    /**
     * Stored as given: nothing keeps trackCount or totalPlayTime in step with any track list, and
     * no unit is attached to totalPlayTime here.
     */
    private int trackCount;
    private int totalPlayTime;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getJacketImgUrl() {
        return jacketImgUrl;
    }

    public void setJacketImgUrl(String jacketImgUrl) {
        this.jacketImgUrl = jacketImgUrl;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public String getOpenYn() {
        return openYn;
    }

    public void setOpenYn(String openYn) {
        this.openYn = openYn;
    }

    public String getDefaultAlbumName() {
        return defaultAlbumName;
    }

    public void setDefaultAlbumName(String defaultAlbumName) {
        this.defaultAlbumName = defaultAlbumName;
    }

    public String getDefaultArtistName() {
        return defaultArtistName;
    }

    public void setDefaultArtistName(String defaultArtistName) {
        this.defaultArtistName = defaultArtistName;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(int totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }
}
