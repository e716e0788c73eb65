/*
 * Holds the signed-in user's purchase ids and subscription flags and answers whether a sound,
 * video or score may be used in full. Until setUser runs, every set is empty and every flag false,
 * so only free items pass. The checks go from item-level grants (free, bought) to account-level
 * ones (employee, special subscription, regular subscription). getURL turns the sound answer into
 * the full or the preview address.
 */
package net.branovel.palm.player;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import net.branovel.palm.common.DLog;
import net.branovel.palm.model.IDisplayable;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.User;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.types.SoundType;

/**
 * @desc 곡, 영상, 악보 구매정보 체크
 */

public class PurchaseCheckUtils {
    /**
     * Ids of bought items, one set per kind. Duplicate ids collapse, and order is not kept.
     */
    private Set<Integer> purchasedSoundList = new HashSet<>();
    private Set<Integer> purchasedVideoList = new HashSet<>();
    private Set<Integer> purchasedScoreList = new HashSet<>();

    private boolean isSubscription;
    private boolean employee;
    private boolean isVideoSubscription;

    private boolean soundSpecialSubscription;
    private boolean videoSpecialSubscription;


    /**
     * Every purchase set starts empty again. A null user also resets every flag, so nothing counts
     * as owned. A non-null user overwrites the flags and fills the sets with its own ids.
     */
    public void setUser(User user) {
        purchasedSoundList.clear();
        purchasedVideoList.clear();
        purchasedScoreList.clear();
        if (user == null) {
            isSubscription = false;
            isVideoSubscription = false;
            soundSpecialSubscription = false;
            videoSpecialSubscription = false;
            employee = false;
            return;
        }
        isSubscription = user.isSubscription();
        isVideoSubscription = user.isVideoSubscription();
        videoSpecialSubscription = user.isVideoSpecialSubscription();
        soundSpecialSubscription = user.isSoundSpecialSubscription();
        // Employee status needs both period strings to equal palmoperator, ignoring case. A match
        // on only one of them gives false.
        employee = user.getValidSubscriptionPeriod().toLowerCase().equals("palmoperator") && user.getValidVideoSubscriptionPeriod().toLowerCase().equals("palmoperator");

        // A null or empty list leaves that set empty.
        if (user.getPurchasedSoundList() != null && user.getPurchasedSoundList().size() > 0) {
            for (IDisplayable sound : user.getPurchasedSoundList()
                    ) {
                purchasedSoundList.add(sound.getId());
            }
        }

        if (user.getPurchasedVideoList() != null && user.getPurchasedVideoList().size() > 0) {
            for (IDisplayable video : user.getPurchasedVideoList()
                    ) {
                purchasedVideoList.add(video.getId());
            }
        }
        if (user.getPurchasedScoreList() != null && user.getPurchasedScoreList().size() > 0) {
            for (IDisplayable score : user.getPurchasedScoreList()
                    ) {
                purchasedScoreList.add(score.getId());
            }
        }

    }

    public boolean isSoundPurchased(SoundType myItem) {
        // An empty set answers false without reading the item; otherwise the sound id is looked
        // up.
        if (purchasedSoundList == null || purchasedSoundList.size() == 0) {
            return false;
        }
        return purchasedSoundList.contains(myItem.getSoundId());
    }

    public boolean isVideoPurchased(Video myItem) {
        if (purchasedVideoList == null || purchasedVideoList.size() == 0) {
            return false;
        }
        return purchasedVideoList.contains(myItem.getVideoId());
    }

    public boolean isScorePurchased(Score myItem) {
        if (purchasedScoreList == null || purchasedScoreList.size() == 0) {
            return false;
        }
        return purchasedScoreList.contains(myItem.getScoreId());
    }

    /**
     * Grants a sound if it is free or bought, or if the user is an employee or has the sound
     * special subscription. A regular subscription covers every sound whose free flag is not s in
     * any case, so a flag of n passes and a flag of S fails.
     */
    public boolean hasSoundRight(SoundType myItem) {
        if (myItem.checkFree() || isSoundPurchased(myItem)) {
            return true;
        }
        if (employee) {
            return true;
        }
        if(soundSpecialSubscription){
            return true;
        }
        if (isSubscription) {
            // Any exception while reading the flag is logged and counts as no right.
            try {
                return !"s".equals(myItem.getFreeYn().toLowerCase());
            } catch (Exception e) {
                DLog.e("ERROR", e.getMessage());
                return false;
            }
        }
        return false;
    }

    public String getURL(SoundType soundType) {
        // With a right the full pad URL is used, otherwise the preview URL. An empty preview URL
        // is only logged and is still returned.
        if (hasSoundRight(soundType)) {
            return soundType.getPadUrl();
        }

        if (TextUtils.isEmpty(soundType.getPreviewUrl())) {
            DLog.e("ERROR", "PREVIEW NULL");
        }
        return soundType.getPreviewUrl();
    }

    public boolean hasVideoRight(Video myItem) {
        if (myItem.checkFree() || isVideoPurchased(myItem)) {
            return true;
        }
        if (employee) {
            return true;
        }
        if(videoSpecialSubscription){
            return true;
        }
        if (isVideoSubscription) {
            // Applies the same free-flag rule as for sounds, under the video subscription.
            return !"s".equals(myItem.getFreeYn().toLowerCase());
        }
        return false;
    }

    /**
     * Adds a bought score locally so hasScoreRight accepts it at once. The next setUser clears it
     * again.
     */
    public void setScorePurchased(Score item) {
        if (purchasedScoreList == null) {
            purchasedScoreList = new HashSet<>();
        }
        purchasedScoreList.add(item.getScoreId());
    }

    /**
     * Subscriptions play no part for scores; only a free, bought or employee case passes.
     */
    public boolean hasScoreRight(Score myItem) {
        if (myItem.checkFree() || isScorePurchased(myItem)) {
            return true;
        }
        if (employee) {
            return true;
        }
        return false;
    }
}
