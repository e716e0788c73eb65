/*
 * Represents one score entry that can be listed through IDisplayable and sent between Android
 * components as a Parcelable. Its flags freeYn and isNew are kept as strings and interpreted by
 * checkFree and hasNew. The IDisplayable description is the publish date.
 */
package net.branovel.palm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Score implements IDisplayable, Parcelable {
    private int scoreId;
    private String scoreUrl;
    private String title;
    private String freeYn;
    private String publishDate;
    private String kind;
    private String isNew;

    /**
     * A null or empty freeYn counts as free. Otherwise only a value equal to "y", ignoring case,
     * is free, so "Y" gives true and "n" or "yes" gives false.
     */
    public boolean checkFree(){
        if(TextUtils.isEmpty(freeYn)){
            return true;
        }
        return "y".equals(freeYn.toLowerCase());
    }



    public int getId(){
        return scoreId;
    }

    public int getScoreId() {
        return scoreId;
    }

    public void setScoreId(int scoreId) {
        this.scoreId = scoreId;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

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

    /**
     * Description and publish date share the publishDate field, so setDescription and
     * setPublishDate overwrite each other.
     */
    public String getDescription() {
        return publishDate;
    }

    public void setDescription(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Always returns an empty string, since the class stores no image URL.
     */
    public String getImageUrl() {
        return "";
    }

    /**
     * Unlike checkFree, a null or empty isNew means not new. Only "y" in any case gives true.
     */
    public boolean hasNew() {
        if (TextUtils.isEmpty(isNew)) {
            return false;
        }
        return isNew.toLowerCase().equals("y");
    }


    public Score() {
    }

    /**
     * Reads the seven fields in writeToParcel's order. isNew has no setter, so among the members
     * shown only this constructor assigns it.
     */
    protected Score(Parcel in) {
        scoreId = in.readInt();
        scoreUrl = in.readString();
        title = in.readString();
        freeYn = in.readString();
        publishDate = in.readString();
        kind = in.readString();
        isNew = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scoreId);
        dest.writeString(scoreUrl);
        dest.writeString(title);
        dest.writeString(freeYn);
        dest.writeString(publishDate);
        dest.writeString(kind);
        dest.writeString(isNew);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Score> CREATOR = new Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel in) {
            return new Score(in);
        }

        @Override
        public Score[] newArray(int size) {
            return new Score[size];
        }
    };


}
