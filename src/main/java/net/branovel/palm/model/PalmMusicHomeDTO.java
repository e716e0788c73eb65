/*
 * Groups the sections of a music home screen, with one list of Sound items per section plus
 * guides, scores and a top string, and makes the whole set Parcelable. writeToParcel writes the
 * string and then the nine lists in a fixed order. The Parcel constructor, used through CREATOR,
 * reads them back in that same order with each element type's own CREATOR. Edit the two together:
 * adding or reordering a field in only one of them shifts every later read.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PalmMusicHomeDTO implements Parcelable {

    private String topString;

    /**
     * Every list starts empty, so a new object's getters return an empty list rather than null.
     * The setters and the Parcel constructor replace the instance, so null can still come back if
     * null was set.
     */
    private List<GuideDTO> guides = new ArrayList<GuideDTO>();
    private List<Sound> choice = new ArrayList<Sound>();
    private List<Sound> latest = new ArrayList<Sound>();
    private List<Sound> words = new ArrayList<Sound>();
    private List<Sound> dailyproverbs = new ArrayList<Sound>();
    private List<Sound> best = new ArrayList<Sound>();
    private List<Sound> total = new ArrayList<Sound>();
    private List<Sound> mr = new ArrayList<Sound>();
    private List<Score> score = new ArrayList<Score>();


    public PalmMusicHomeDTO() {

    }

    /**
     * Overwrites the initial empty lists with lists built from the parcel. The seven Sound reads
     * must mirror writeToParcel, because Sound entries carry no tag saying which section they
     * belong to.
     */
    protected PalmMusicHomeDTO(Parcel in) {
        topString = in.readString();
        guides = in.createTypedArrayList(GuideDTO.CREATOR);
        choice = in.createTypedArrayList(Sound.CREATOR);
        latest = in.createTypedArrayList(Sound.CREATOR);
        words = in.createTypedArrayList(Sound.CREATOR);
        dailyproverbs = in.createTypedArrayList(Sound.CREATOR);
        best = in.createTypedArrayList(Sound.CREATOR);
        total = in.createTypedArrayList(Sound.CREATOR);
        mr = in.createTypedArrayList(Sound.CREATOR);
        score = in.createTypedArrayList(Score.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topString);
        dest.writeTypedList(guides);
        dest.writeTypedList(choice);
        dest.writeTypedList(latest);
        dest.writeTypedList(words);
        dest.writeTypedList(dailyproverbs);
        dest.writeTypedList(best);
        dest.writeTypedList(total);
        dest.writeTypedList(mr);
        dest.writeTypedList(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static final CREATOR to rebuild the object on the receiving side.
     */
    public static final Creator<PalmMusicHomeDTO> CREATOR = new Creator<PalmMusicHomeDTO>() {
        @Override
        public PalmMusicHomeDTO createFromParcel(Parcel in) {
            return new PalmMusicHomeDTO(in);
        }

        @Override
        public PalmMusicHomeDTO[] newArray(int size) {
            return new PalmMusicHomeDTO[size];
        }
    };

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

    public List<Sound> getChoice() {
        return choice;
    }

    public void setChoice(List<Sound> choice) {
        this.choice = choice;
    }

    public List<Sound> getLatest() {
        return latest;
    }

    public void setLatest(List<Sound> latest) {
        this.latest = latest;
    }

    public List<Sound> getWords() {
        return words;
    }

    public void setWords(List<Sound> words) {
        this.words = words;
    }

    public List<Sound> getBest() {
        return best;
    }

    public void setBest(List<Sound> best) {
        this.best = best;
    }

    public List<Sound> getMr() {
        return mr;
    }

    public void setMr(List<Sound> mr) {
        this.mr = mr;
    }

    public List<Sound> getTotal() {
        return total;
    }

    public void setTotal(List<Sound> total) {
        this.total = total;
    }

    public List<Score> getScore() {
        return score;
    }

    public void setScore(List<Score> score) {
        this.score = score;
    }

    public List<Sound> getDailyproverbs() {
        return dailyproverbs;
    }

    public void setDailyproverbs(List<Sound> dailyproverbs) {
        this.dailyproverbs = dailyproverbs;
    }
}
