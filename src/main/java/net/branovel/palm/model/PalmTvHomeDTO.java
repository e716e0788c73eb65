/*
 * Groups a TV home screen's top string, guides, three Video lists and a Channel list, and carries
 * them across Android components as a Parcelable. writeToParcel and the Parcel constructor,
 * reached through CREATOR, handle the six fields in the same order: topString, guides,
 * latestMovies, palmsChoices, wordMovies, channels.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PalmTvHomeDTO implements Parcelable {
    private String topString;
    /**
     * No list is initialized, so on an object built with the no-argument constructor the getters
     * return null until a setter runs.
     */
    private List<GuideDTO> guides;
    private List<Video> latestMovies;
    private List<Video> palmsChoices;
    private List<Video> wordMovies;
    private List<Channel> channels;

    public String getTopString() {
        return topString;
    }

    public void setTopString(String topString) {
        this.topString = topString;
    }

    public List<GuideDTO> getGuides() {
        return guides;
    }

    public void setGuides(List<GuideDTO> guides) {
        this.guides = guides;
    }

    public List<Video> getLatestMovies() {
        return latestMovies;
    }

    public void setLatestMovies(List<Video> latestMovies) {
        this.latestMovies = latestMovies;
    }

    public List<Video> getPalmsChoices() {
        return palmsChoices;
    }

    public void setPalmsChoices(List<Video> palmsChoices) {
        this.palmsChoices = palmsChoices;
    }

    public List<Video> getWordMovies() {
        return wordMovies;
    }

    public void setWordMovies(List<Video> wordMovies) {
        this.wordMovies = wordMovies;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public PalmTvHomeDTO() {
    }

    /**
     * Reads in writeToParcel's order and rebuilds each list with its element type's CREATOR. A
     * list that was null when written comes back null.
     */
    protected PalmTvHomeDTO(Parcel in) {
        topString = in.readString();
        guides = in.createTypedArrayList(GuideDTO.CREATOR);
        latestMovies = in.createTypedArrayList(Video.CREATOR);
        palmsChoices = in.createTypedArrayList(Video.CREATOR);
        wordMovies = in.createTypedArrayList(Video.CREATOR);
        channels = in.createTypedArrayList(Channel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order identical to the constructor above. Swapping two Video lists would still
     * parse, but the items would land in the wrong section.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topString);
        dest.writeTypedList(guides);
        dest.writeTypedList(latestMovies);
        dest.writeTypedList(palmsChoices);
        dest.writeTypedList(wordMovies);
        dest.writeTypedList(channels);
    }

    public static final Creator<PalmTvHomeDTO> CREATOR = new Creator<PalmTvHomeDTO>() {
        @Override
        public PalmTvHomeDTO createFromParcel(Parcel in) {
            return new PalmTvHomeDTO(in);
        }

        @Override
        public PalmTvHomeDTO[] newArray(int size) {
            return new PalmTvHomeDTO[size];
        }
    };

}
