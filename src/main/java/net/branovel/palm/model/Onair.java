/*
 * Carries an on-air entry's id, texts, image, schedule address and play address between screens as
 * a Parcelable. The Parcel constructor must read the six fields in the order writeToParcel writes
 * them, with scheduleUrl before onairUrl.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable on-air entry: onairUrl is the video played, scheduleUrl the schedule page.
 */
public class Onair implements Parcelable {
    private int id;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String scheduleUrl;
    private String onairUrl;

    /**
     * An Onair built here has id 0 and all five strings null.
     */
    public Onair() {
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

    public String getScheduleUrl() {
        return scheduleUrl;
    }

    public String getOnairUrl() {
        return onairUrl;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected Onair(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        // Both addresses are strings in adjacent slots, so swapping these two reads would not fail
        // but would put the play address into scheduleUrl.
        scheduleUrl = in.readString();
        onairUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(scheduleUrl);
        dest.writeString(onairUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by the name CREATOR when an Onair is rebuilt from a Parcel.
     */
    public static final Creator<Onair> CREATOR = new Creator<Onair>() {
        @Override
        public Onair createFromParcel(Parcel in) {
            return new Onair(in);
        }

        @Override
        public Onair[] newArray(int size) {
            return new Onair[size];
        }
    };
}
