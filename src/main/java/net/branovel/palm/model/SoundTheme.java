/*
 * Holds the same fifteen fields and the same SoundType and IDisplayable behavior as Sound, but
 * supports Java serialization instead of Android parcels: it implements Serializable and has no
 * Parcel methods. Every field is a primitive or a String, so default serialization writes the
 * whole object. The two classes share no code, so any change to the free, new or display rules in
 * Sound has to be repeated here.
 */
package net.branovel.palm.model;

import android.text.TextUtils;

import java.io.Serializable;

import net.branovel.palm.model.types.SoundType;

public class SoundTheme implements Serializable, SoundType, IDisplayable {

    private int soundId;
    private String jacketImgUrl;
    private String albumName;
    private String artistName;
    private String soundName;
    private String lyrics;
    private String freeYn;
    private String localeCode;
    private String padUrl;
    private long padSize;
    private String previewUrl;
    private long previewSize;
    private String isNew;
    private String prefix;
    /**
     * progress is not transient, so its value is kept when the object is serialized along with the
     * other fields.
     */
    private float progress;

    /**
     * A null or empty freeYn means free. Otherwise the value is free only when it lowercases to
     * "y", so "Y" is free and "N" or "yes" is not.
     */
    @Override
    public boolean checkFree() {
        if(freeYn == null || "".equals(freeYn)){
            return true;
        }
        return "y".equals(freeYn.toLowerCase());
    }

    @Override
    public String getFreeYn() {
        return this.freeYn;
    }

    /**
     * Only the id, the sound name, both URLs and both sizes appear in the text. Lyrics, album and
     * artist names, and the flags are omitted.
     */
    @Override
    public String toString() {
        return "Sound{" +
                "soundId=" + soundId +
                ", soundName='" + soundName + '\'' +
                ", padUrl='" + padUrl + '\'' +
                ", padSize=" + padSize +
                ", previewUrl='" + previewUrl + '\'' +
                ", previewSize=" + previewSize +
                '}';
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * A missing or empty isNew means not new, the reverse of checkFree's default. "y" in any case
     * gives true.
     */
    public boolean hasNew() {
        if (TextUtils.isEmpty(isNew)) {
            return false;
        }
        return isNew.toLowerCase().equals("y");
    }


    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getJacketImgUrl() {
        return jacketImgUrl;
    }

    public void setJacketImgUrl(String jacketImgUrl) {
        this.jacketImgUrl = jacketImgUrl;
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

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setFreeYn(String freeYn) {
        this.freeYn = freeYn;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getPadUrl() {
        return padUrl;
    }

    public void setPadUrl(String padUrl) {
        this.padUrl = padUrl;
    }

    public long getPadSize() {
        return padSize;
    }

    public void setPadSize(long padSize) {
        this.padSize = padSize;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public long getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(long previewSize) {
        this.previewSize = previewSize;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The display getters map onto stored fields: id to soundId, image to jacketImgUrl, title to
     * soundName and description to albumName.
     */
    @Override
    public int getId() {
        return soundId;
    }

    @Override
    public String getImageUrl() {
        return jacketImgUrl;
    }

    @Override
    public String getTitle() {
        return soundName;
    }

    @Override
    public String getDescription() {
        return albumName;
    }
}
