// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
// Player API): why a player could not be initialized. The player service cannot be had here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
