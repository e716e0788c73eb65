/*
 * Room row for one sound in the "sound" table, with stored text flags that checkFree and hasNew
 * turn into booleans for the SoundType interface. The two flags default differently: a missing
 * free flag means free, while a missing new flag means not new. equals and hashCode rest on
 * soundId alone, so sets and list lookups treat rows with the same id as one sound whatever their
 * other fields hold.
 */
package net.branovel.palm.repository.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import net.branovel.palm.model.types.SoundType;

/**
 * Stored copy of a sound, keyed by soundId. localeCode, isNew, prefix and progress live only in
 * memory. Two realms with the same soundId are equal, so a sound read again from the table is
 * found in a list that holds an earlier copy.
 */
@Entity(tableName = "sound")
public class SoundRealm implements SoundType {

    @PrimaryKey
    private int soundId;
    @ColumnInfo(name = "jacket_img_url")
    private String jacketImgUrl;
    @ColumnInfo(name = "album_name")
    private String albumName;
    @ColumnInfo(name = "artist_name")
    private String artistName;
    @ColumnInfo(name = "sound_name")
    private String soundName;
    private String lyrics;
    /**
     * Y/N flag kept as raw text and read only through checkFree.
     */
    @ColumnInfo(name = "free_yn")
    private String freeYn;
    @ColumnInfo(name = "pad_url")
    private String padUrl;
    @ColumnInfo(name = "pad_size")
    private long padSize;
    @ColumnInfo(name = "preview_url")
    private String previewUrl;
    @ColumnInfo(name = "preview_size")
    private long previewSize;
    /**
     * Not stored, so it is null on rows Room builds until setLocaleCode is called.
     */
    @Ignore
    private String localeCode;
    /**
     * Not stored and has no setter in this class, so it stays null on rows Room builds and hasNew
     * returns false for them.
     */
    @Ignore
    private String isNew;
    @Ignore
    private String prefix;
    /**
     * Not stored, so a row read back from the table starts at 0.
     */
    @Ignore
    private float progress;

    @Override
    public boolean checkFree() {
        if(freeYn == null || "".equals(freeYn)){
            return true;
        }
        return "y".equals(freeYn.toLowerCase());
    }

    @Override
    public boolean hasNew() {
        if (TextUtils.isEmpty(isNew)) {
            return false;
        }
        return isNew.toLowerCase().equals("y");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SoundRealm)) return false;
        return soundId == ((SoundRealm) o).soundId;
    }

    @Override
    public int hashCode() {
        return soundId;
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

    public String getFreeYn() {
        return freeYn;
    }

    public void setFreeYn(String freeYn) {
        this.freeYn = freeYn;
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

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getPrefix() {
        return prefix;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
