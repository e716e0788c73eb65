/*
 * Models one playable sound item with its names, lyrics, two file URLs with their sizes, flag
 * strings and a progress value. It fills three roles. For SoundType it provides checkFree and
 * getFreeYn. For IDisplayable it maps id, image, title and description onto soundId, jacketImgUrl,
 * soundName and albumName. For Parcelable it has writeToParcel and the Parcel constructor reached
 * via CREATOR, which move all fifteen fields in one fixed order and must stay in step.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.branovel.palm.model.types.SoundType;

public class Sound implements SoundType, IDisplayable, Parcelable {

    private int soundId;
    private String jacketImgUrl;
    private String albumName;
    private String artistName;
    private String soundName;
    private String lyrics;
    private String freeYn;
    private String localeCode;
    private String padUrl;
    /**
     * The sizes are longs and travel through writeLong and readLong, so changing their type means
     * changing both parcel methods to match.
     */
    private long padSize;
    private String previewUrl;
    private long previewSize;
    private String isNew;
    private String prefix;
    /**
     * A plain float that any caller may set. No method limits its range, and it is parceled, so a
     * value set before sending survives the trip.
     */
    private float progress;

    /**
     * A null or "" freeYn counts as free. Any other value is free only when it lowercases to "y",
     * so "Y" gives true while " " or "N" gives false.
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
     * Shows only the id, the name, both URLs and both sizes. Lyrics, album and artist names, and
     * the flags are left out of the text.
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
     * A null or empty isNew means not new, the opposite default to checkFree. "Y" or "y" gives
     * true.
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

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The IDisplayable getters alias existing fields: id is soundId, image is jacketImgUrl, title
     * is soundName and description is albumName. Changing any of those fields changes what the
     * display accessors return.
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

    /**
     * The write order here defines the parcel layout: an int, eight strings, a long, a string, a
     * long, two strings and a float. The Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.soundId);
        dest.writeString(this.jacketImgUrl);
        dest.writeString(this.albumName);
        dest.writeString(this.artistName);
        dest.writeString(this.soundName);
        dest.writeString(this.lyrics);
        dest.writeString(this.freeYn);
        dest.writeString(this.localeCode);
        dest.writeString(this.padUrl);
        dest.writeLong(this.padSize);
        dest.writeString(this.previewUrl);
        dest.writeLong(this.previewSize);
        dest.writeString(this.isNew);
        dest.writeString(this.prefix);
        dest.writeFloat(this.progress);
    }

    public Sound() {
    }

    /**
     * Each field is read with the typed call matching its write. Reading a long field with
     * readInt, for example, would misalign every later field.
     */
    protected Sound(Parcel in) {
        this.soundId = in.readInt();
        this.jacketImgUrl = in.readString();
        this.albumName = in.readString();
        this.artistName = in.readString();
        this.soundName = in.readString();
        this.lyrics = in.readString();
        this.freeYn = in.readString();
        this.localeCode = in.readString();
        this.padUrl = in.readString();
        this.padSize = in.readLong();
        this.previewUrl = in.readString();
        this.previewSize = in.readLong();
        this.isNew = in.readString();
        this.prefix = in.readString();
        this.progress = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PalmMusicHomeDTO also passes this CREATOR to createTypedArrayList to rebuild its Sound
     * lists.
     */
    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel source) {
            return new Sound(source);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
}
