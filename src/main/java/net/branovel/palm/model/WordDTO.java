/*
 * Carries a word entry's id, title, subtitle and image address between screens as a Parcelable,
 * using the same four-field layout as GuideDTO.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable word entry; its detail page is opened by id.
 */
public class WordDTO implements Parcelable {
    private int id;
    private String title;
    private String subtitle;
    private String imageUrl;

    public WordDTO() {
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
    protected WordDTO(Parcel in) {
        // The int comes first and the three strings follow in write order; reading a string first
        // would shift every field that follows.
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

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android rebuilds WordDTO objects through this factory, which it finds by the name CREATOR.
     */
    public static final Creator<WordDTO> CREATOR = new Creator<WordDTO>() {
        @Override
        public WordDTO createFromParcel(Parcel in) {
            return new WordDTO(in);
        }

        @Override
        public WordDTO[] newArray(int size) {
            return new WordDTO[size];
        }
    };
}
