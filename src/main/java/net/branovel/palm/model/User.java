/*
 * Serializable bean for a member's profile, subscription state and purchases. The name, phone,
 * contact, parish and church getters turn null or empty into "", so display code can use them
 * without null checks. The department, position, photo URL, token, period and list getters hand
 * back whatever was stored, null included. name() builds a display name from the nickname and user
 * name. Sound and video each have a plain and a special subscription flag, and all four are set
 * independently.
 */
package net.branovel.palm.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private String userName;
    private String nickName;
    private String intlPhNo;
    private String contactNo;
    private String parishName;
    private String churchName;
    private String department;
    private String position;
    private String photoImgUrl;
    /**
     * No method in this class assigns this field, so it stays null unless filled by
     * deserialization or reflection.
     */
    private String vtoken;
    private boolean subscription;
    private boolean videoSubscription;
    private boolean soundSpecialSubscription;
    private boolean videoSpecialSubscription;
    private boolean hasPushToken;
    /**
     * Kept as a string; it is neither parsed nor checked here.
     */
    private String validSubscriptionPeriod;
    private String validVideoSubscriptionPeriod;
    /**
     * The three purchase lists stay null until their setters run.
     */
    private List<DisplayableItem> purchasedSoundList;
    private List<DisplayableItem> purchasedVideoList;
    private List<DisplayableItem> purchasedScoreList;

    public User() {
    }

    /**
     * Prefers the nickname, then the user name, then "". For example, nickName "" and userName
     * "guest01" give "guest01", and two nulls give "".
     */
    public String name() {
        return !TextUtils.isEmpty(nickName) ? nickName : TextUtils.isEmpty(userName) ? "" : userName ;
    }

    /**
     * Null and empty both come back as "", so callers cannot tell an unset value from a blank one;
     * the five getters below behave the same way.
     */
    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public String getIntlPhNo() {
        return TextUtils.isEmpty(intlPhNo) ? "" : intlPhNo;
    }

    public String getContactNo() {
        return TextUtils.isEmpty(contactNo)  ? "" : contactNo ;
    }

    public String getParishName() {
        return TextUtils.isEmpty(parishName)  ? "" : parishName ;
    }

    public String getChurchName() {
        return TextUtils.isEmpty(churchName)  ? "" : churchName ;
    }

    /**
     * Unlike the getters above, this returns the raw field, so it can be null; getPosition and
     * getPhotoImgUrl behave the same way.
     */
    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getPhotoImgUrl() {
        return photoImgUrl;
    }

    public void setPhotoImgUrl(String photoImgUrl) {
        this.photoImgUrl = photoImgUrl;
    }

    public String getvToken() {
        return vtoken;
    }

    public boolean isSubscription() {
        return subscription;
    }


    public boolean isVideoSubscription() {
        return videoSubscription;
    }

    public boolean isSoundSpecialSubscription() {
        return soundSpecialSubscription;
    }

    public boolean isVideoSpecialSubscription() {
        return videoSpecialSubscription;
    }

    public String getValidSubscriptionPeriod() {
        return validSubscriptionPeriod;
    }


    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * Sets the video flag despite the parameter's name; the sound flag is set by setSubscription.
     */
    public void setVideoSubscription(boolean subscription) {
        this.videoSubscription = subscription;
    }


    public void setSoundSpecialSubscription(boolean soundSpecialSubscription) {
        this.soundSpecialSubscription = soundSpecialSubscription;
    }

    public void setVideoSpecialSubscription(boolean videoSpecialSubscription) {
        this.videoSpecialSubscription = videoSpecialSubscription;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isHasPushToken() {
        return hasPushToken;
    }

    public void setHasPushToken(boolean hasPushToken) {
        this.hasPushToken = hasPushToken;
    }

    public void setValidSubscriptionPeriod(String validSubscriptionPeriod) {
        this.validSubscriptionPeriod = validSubscriptionPeriod;
    }

    public String getValidVideoSubscriptionPeriod() {
        return validVideoSubscriptionPeriod;
    }

    public void setValidVideoSubscriptionPeriod(String validVideoSubscriptionPeriod) {
        this.validVideoSubscriptionPeriod = validVideoSubscriptionPeriod;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * User; the same holds for the other two list getters.
     */
    public List<DisplayableItem> getPurchasedSoundList() {
        return purchasedSoundList;
    }

    public void setPurchasedSoundList(List<DisplayableItem> purchasedSoundList) {
        this.purchasedSoundList = purchasedSoundList;
    }

    public List<DisplayableItem> getPurchasedVideoList() {
        return purchasedVideoList;
    }

    public void setPurchasedVideoList(List<DisplayableItem> purchasedVideoList) {
        this.purchasedVideoList = purchasedVideoList;
    }

    public List<DisplayableItem> getPurchasedScoreList() {
        return purchasedScoreList;
    }

    public void setPurchasedScoreList(List<DisplayableItem> purchasedScoreList) {
        this.purchasedScoreList = purchasedScoreList;
    }

}
