/*
 * Each constant name becomes the last path segment of a getPalmMusicMore request.
 */
package net.branovel.palm.network;

public enum SoundUrlType {

    latestMore,
    wordsMore,
    bestsMore,
    choiceMore,
    dailyproverbsMore
}
