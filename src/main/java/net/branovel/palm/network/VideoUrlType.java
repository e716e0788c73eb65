/*
 * Each constant name becomes the last path segment of a getPalmTvVideoMore request.
 */
package net.branovel.palm.network;

public enum VideoUrlType {

    latestmoviesmore,
    wordsmore,
    choicemore
}
