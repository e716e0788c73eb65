/*
 * Chooses a video detail screen from the video's reply type and gives the caller a ready intent
 * that carries the video under "item", the key those screens read.
 */
package net.branovel.palm.video.youtube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.branovel.palm.common.DLog;
import net.branovel.palm.model.Video;
import net.branovel.palm.video.IVideoCallback;
import net.branovel.palm.video.youtube.reply.VideoDetailReplyActivity;

public class YoutubeIntentMaker {

    public void prepareVideo(IVideoCallback callback, Context context, Video item) {
        Intent vIntent = null;
        // Matching ignores case, so "Reaction" and "reaction" both open the reaction screen.
        // Values other than the three listed build no intent.
        if (item.getReplyType().equalsIgnoreCase("none")) {
            vIntent = new Intent(context, VideoDetailInfoActivity.class);
        } else if (item.getReplyType().equalsIgnoreCase("reply")) {
            vIntent = new Intent(context, VideoDetailReplyActivity.class);
        } else if (item.getReplyType().equalsIgnoreCase("reaction")) {
            vIntent = new Intent(context, VideoDetailReactionActivity.class);
        }
        if (vIntent != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            vIntent.putExtras(bundle);
            callback.onVideoReady(vIntent);
        } else {
            // For an unmatched type this only logs, and the callback is never called, so the
            // caller opens nothing.
            DLog.i("prepareVideo", "reply type is null");
        }
    }
}
