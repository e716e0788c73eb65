/*
 * Carries a guide's id, title, subtitle and image address between screens as a Parcelable, writing
 * and reading the four fields in the same order.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable guide entry (notice or guide page) shown on the home screens.
 */
public class GuideDTO implements Parcelable {
    private int id;
    private String title;
    private String subtitle;
    private String imageUrl;

    /**
     * An object built here has id 0 and null strings, and parceling it keeps them that way.
     */
    public GuideDTO() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected GuideDTO(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by the name CREATOR when a GuideDTO is read back from a Parcel; newArray serves
     * array extras.
     */
    public static final Creator<GuideDTO> CREATOR = new Creator<GuideDTO>() {
        @Override
        public GuideDTO createFromParcel(Parcel in) {
            return new GuideDTO(in);
        }

        @Override
        public GuideDTO[] newArray(int size) {
            return new GuideDTO[size];
        }
    };
}
