/*
 * Holds one video channel's id, title, image and thumbnail addresses and a password flag, and
 * carries them between screens as a Parcelable. writeToParcel and the Parcel constructor move the
 * five fields in one fixed order.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable video channel. The purchased list also uses it as a plain row of id and title.
 */
public class Channel implements Parcelable {
    private int channelId;
    private String title;
    private String imageUrl;
    private String thumbnailUrl;
    private boolean hasPassword;

    public Channel() {
    }

    /**
     * Leaves both addresses null and hasPassword false; writeToParcel still writes them, and the
     * Parcel constructor reads them back unchanged.
     */
    public Channel(int channelId, String title) {
        this.channelId = channelId;
        this.title = title;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected Channel(Parcel in) {
        channelId = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hasPassword = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeByte((byte) (hasPassword ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this factory by the name CREATOR when it rebuilds a Channel from a Parcel.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
