/*
 * Checks that the playback notification mirrors what the player is playing and that its buttons
 * drive the player. The test plays two sounds from the music tab, then reads the latest posted
 * notification. It inflates that notification's content view each time and clicks its previous,
 * pause and next buttons.
 */
package net.branovel.palm.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Sound;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The playback notification that AudioControlService keeps while the player plays. */
public class PlaybackNotificationTest extends AppHost {
    private View notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The last notification posted is used, so each call sees the state after the most recent
        // update.
        Notification last = all.get(all.size() - 1);
        // Android shows nothing on a channel of importance NONE (a blocked channel)
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(last.getChannelId()).getImportance());
        // A fresh view tree is inflated on each call, so text read later reflects the notification
        // as posted at that moment.
        return last.contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) notification().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSoundPlayingAndItsButtonsReachThePlayer() throws Exception {
        // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay, so every source
        // lasts 600000 ms and prepares after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        MainActivity main = loginMember();
        List<Sound> choice = openMusicTab(main);
        RecyclerView list = main.findViewById(R.id.choice_gridview);
        play(list, 0, choice.get(0));
        // Two sounds are played so that there is an earlier one for previous to return to.
        play(list, 1, choice.get(1));
        assertEquals(choice.get(1).getSoundName(), text(R.id.player_bottom_title));
        assertEquals(choice.get(1).getAlbumName(), text(R.id.player_bottom_subtitle));

        notification().findViewById(R.id.play_or_pause).performClick();
        Waits.until("the player to pause", () -> !app.player.isPlaying());
        // previous goes back to the first sound, and the notification's title follows it.
        notification().findViewById(R.id.previous).performClick();
        waitPlaying(choice.get(0));
        assertEquals(choice.get(0).getSoundName(), text(R.id.player_bottom_title));
        // next moves forward again to the second sound.
        notification().findViewById(R.id.next).performClick();
        waitPlaying(choice.get(1));
    }
}
