/*
 * Bundles the content pieces of one home screen so Android can pass them between components as a
 * Parcelable. writeToParcel writes onair, guides and words in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The two must change
 * together. The guide and word lists are rebuilt with their own CREATORs, and Onair is read with
 * its class loader.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Home2DTO implements Parcelable {
    private Onair onair;
    private List<GuideDTO> guides;
    private List<WordDTO> words;
    private PalmLiveDTO live;
    private WordTitleDTO wordTitle;

    public Home2DTO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel holds no field
     * names. A list that writeTypedList wrote as null comes back null.
     */
    protected Home2DTO(Parcel in) {
        onair = in.readParcelable(Onair.class.getClassLoader());
        guides = in.createTypedArrayList(GuideDTO.CREATOR);
        words = in.createTypedArrayList(WordDTO.CREATOR);
    }

    public static final Creator<Home2DTO> CREATOR = new Creator<Home2DTO>() {
        @Override
        public Home2DTO createFromParcel(Parcel in) {
            return new Home2DTO(in);
        }

        @Override
        public Home2DTO[] newArray(int size) {
            return new Home2DTO[size];
        }
    };

    public WordTitleDTO getWordTitle() {
        return wordTitle;
    }

    public void setWordTitle(WordTitleDTO wordTitle) {
        this.wordTitle = wordTitle;
    }

    public Onair getOnair() {
        return onair;
    }

    public void setOnair(Onair onair) {
        this.onair = onair;
    }

    public PalmLiveDTO getLive() {
        return live;
    }

    public void setLive(PalmLiveDTO live) {
        this.live = live;
    }

    public List<GuideDTO> getGuides() {
        return guides;
    }

    public void setGuides(List<GuideDTO> guides) {
        this.guides = guides;
    }

    public List<WordDTO> getWords() {
        return words;
    }

    public void setWords(List<WordDTO> words) {
        this.words = words;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(onair, flags);
        dest.writeTypedList(guides);
        dest.writeTypedList(words);
    }
}
