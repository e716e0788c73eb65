/*
 * Callback that receives a ready-made Intent for playing a video.
 */
package net.branovel.palm.video;

import android.content.Intent;

public interface IVideoCallback {
    void onVideoReady(Intent intent);
}
