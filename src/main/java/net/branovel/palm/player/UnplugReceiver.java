/*
 * Pauses the app's player when the system broadcasts that audio is becoming noisy, such as when
 * headphones are unplugged, so playback does not move to the speaker.
 */
package net.branovel.palm.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import net.branovel.palm.PalmApp;

/**
 * @desc 음악재생중 확성기 배제 (이어폰을 제거했을때와 같은 현상)
 */

public class UnplugReceiver extends BroadcastReceiver {
    private PalmApp app;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The application is cached only when it is a PalmApp. Any other application context makes
        // every broadcast a no-op.
        if (app == null && context.getApplicationContext() instanceof PalmApp) {
            app = (PalmApp) context.getApplicationContext();
        }
        if (app == null) {
            return;
        }
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Pause playback.
            app.player.pause();
        }
    }
}
