/*
 * Parcelable video entry that also serves as an IDisplayable, mapping its id and thumbnail to the
 * generic id and image accessors. checkFree decides free access from the freeYn flag.
 * writeToParcel and the Parcel constructor must move the same fields in the same order, because a
 * Parcel is read back by position; CREATOR ties the two together for Android. The type field is
 * not part of the parcel, so a Video rebuilt from a Parcel has a null type.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.branovel.palm.video.VideoType;

public class Video implements Parcelable, IDisplayable {

    private int videoId;
    /**
     * This field is still written to and read from the parcel, so removing it means editing
     * writeToParcel and the Parcel constructor together.
     */
    @Deprecated
    private String videoUrl;
    private String youtubeUrl;
    private String vimeoUrl;
    private String thumbnailUrl;
    private String videoDay;
    private String title;
    private String freeYn;
    private String description;
    private VideoType type;
    private boolean hasPassword;
    private String channelName;
    private String replyType;

    /**
     * An unset or empty flag counts as free; otherwise only "y", in either case, is free. "Y"
     * gives true, while "N" or "yes" gives false.
     */
    public boolean checkFree() {
        if (TextUtils.isEmpty(this.freeYn)) return true;
        return "y".equals(this.freeYn.toLowerCase());
    }

    /**
     * Exposes videoId as the IDisplayable id, and getImageUrl below exposes thumbnailUrl.
     */
    @Override
    public int getId() {
        return this.videoId;
    }

    @Override
    public String getImageUrl() {
        return this.thumbnailUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getVimeoUrl() {
        return vimeoUrl;
    }

    public void setVimeoUrl(String vimeoUrl) {
        this.vimeoUrl = vimeoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoDay() {
        return videoDay;
    }

    public void setVideoDay(String videoDay) {
        this.videoDay = videoDay;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFreeYn() {
        return freeYn;
    }

    public void setFreeYn(String freeYn) {
        this.freeYn = freeYn;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VideoType getType() {
        return type;
    }

    public void setType(VideoType type) {
        this.type = type;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    /**
     * Leaves every field at its default: id 0, strings and type null, and hasPassword false.
     */
    public Video() {

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format; hasPassword goes last as one byte, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoId);
        dest.writeString(this.videoUrl);
        dest.writeString(this.youtubeUrl);
        dest.writeString(this.vimeoUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.videoDay);
        dest.writeString(this.title);
        dest.writeString(this.freeYn);
        dest.writeString(this.description);
        dest.writeString(this.channelName);
        dest.writeString(this.replyType);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; any nonzero last byte means a password is
     * set.
     */
    protected Video(Parcel in) {
        this.videoId = in.readInt();
        this.videoUrl = in.readString();
        this.youtubeUrl = in.readString();
        this.vimeoUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.videoDay = in.readString();
        this.title = in.readString();
        this.freeYn = in.readString();
        this.description = in.readString();
        this.channelName = in.readString();
        this.replyType = in.readString();
        this.hasPassword = in.readByte() != 0;
    }

    /**
     * Android uses this static field to rebuild Video objects from a Parcel and to create typed
     * arrays of a given size.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
