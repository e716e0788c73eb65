/*
 * Plays choice-section sounds through app.player and checks files, decryption, repeat modes, the
 * mini player, the player screen and audio focus. Robolectric's ShadowMediaPlayer gives every data
 * source a length of LENGTH, so idling the main looper for that long ends a song. Each test first
 * logs in and opens the music tab through openMusicTabAs, which fills the shared fields; the
 * helpers that play sounds need them set. Sounds are started by tapping their rows in the choice
 * list, so the rows must follow the order of the fetched choice list.
 */
package net.branovel.palm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.CheckGood;
import net.branovel.palm.model.Sound;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playing sounds through the app's Player, from the music tab, the mini player and the player screen. */
public class PlayerTest extends AppHost {
    /**
     * LENGTH is in milliseconds: 60,000 ms is 60 s, which the player screen's seek bar should show
     * as a max of 60.
     */
    private static final int LENGTH = 60_000;
    private MainActivity main;
    private List<Sound> choice;
    private RecyclerView choiceList;

    @Before
    public void mediaInfo() {
        // MediaInfo takes a duration and a preparation delay, both in milliseconds, so every
        // source prepares after 100 ms and lasts LENGTH.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(LENGTH, 100));
    }

    /**
     * Fills main, choice and choiceList; every test calls it first, and it may be called again to
     * switch users.
     */
    private void openMusicTabAs(String id, String password) throws Exception {
        main = login(id, password);
        choice = openMusicTab(main);
        choiceList = main.findViewById(R.id.choice_gridview);
    }

    /** A sound of the choice section that is neither free nor kept for special subscribers. */
    private Sound paidSound(int skip) {
        // skip-- compares before it counts down, so skip 0 returns the first paid sound and skip 1
        // the second. An AssertionError is thrown if there are too few.
        for (Sound sound : choice) if ("n".equalsIgnoreCase(sound.getFreeYn()) && skip-- == 0) return sound;
        throw new AssertionError("no paid sound");
    }

    private void play(Sound sound) throws InterruptedException {
        // The row index is the sound's index in choice; a sound not in choice gives -1.
        play(choiceList, choice.indexOf(sound), sound);
    }

    private void songEnds() {
        // Advances the main looper's clock by one full song, so the shadow player reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH));
    }

    @Test
    public void memberGetsTheFullFileGuestThePreviewDecryptedForMediaPlayerAndLoopMovesOn() throws Exception {
        // The member logs in first and the guest second; the guest is still logged in when the
        // loop ends.
        for (boolean member : new boolean[]{true, false}) {
            openMusicTabAs(member ? "member@palm.test" : "guest@palm.test", member ? "palm1234" : "guest1234");
            Sound sound = paidSound(member ? 0 : 1);
            play(sound);
            // The cached file is named after the full file's URL for the member and the preview's
            // URL for the guest. Its length must equal the declared size of that file.
            File kept = new File(app.getCacheDir(), CommonUtils.getFileName(member ? sound.getPadUrl() : sound.getPreviewUrl()));
            assertEquals(member ? sound.getPadSize() : sound.getPreviewSize(), kept.length());
            // The key stored for the sound must equal the one the server returns. The query is
            // moved to the io scheduler before blocking on it.
            assertEquals(app.netService.getEmkey(app.prefManager.getToken(), app.prefManager.getUUID(), "kor", sound.getSoundId()).blockingFirst().getResultObject(),
                    app.player.destinationDao.findBySoundId(sound.getSoundId()).subscribeOn(Schedulers.io()).blockingGet().getEmkey());
            byte[] plain = Files.readAllBytes(new File(app.getCacheDir(), "play.mp3").toPath());
            assertEquals("RIFF", new String(plain, 0, 4, StandardCharsets.US_ASCII));
            // Bytes 4 to 7, read little-endian, hold the size of what follows them: a 1,000-byte
            // file must carry 992.
            assertEquals(plain.length - 8, ByteBuffer.wrap(plain, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
            // The kept file must be between 1 and 16 bytes longer than the decrypted one.
            assertTrue(kept.length() - plain.length > 0 && kept.length() - plain.length <= 16);
        }
        // paidSound(1) was the guest's sound in the loop, and paidSound(0) is played after it, so
        // in Loop mode the end of the last sound moves on to the first.
        Sound first = paidSound(1), last = paidSound(0);
        play(last);
        // A single toggle from Normal must give Loop.
        app.prefManager.toggleRepeat();
        assertEquals(RepeatStatus.Loop, app.prefManager.getRepeatMode());
        songEnds();
        waitPlaying(first);
    }

    @Test
    public void miniPlayerShowsThePreviewTitleDrivesThePlayerAndOpensThePlayerScreen() throws Exception {
        openMusicTabAs("guest@palm.test", "guest1234");
        Sound first = paidSound(0), second = paidSound(1);
        play(first);
        play(second);
        View bar = main.findViewById(R.id.bottom_player);
        TextView title = bar.findViewById(R.id.player_bottom_title);
        // A guest sees the preview label in brackets, then the name of the sound now playing.
        String preview = "[" + app.getString(R.string.preview) + "]";
        assertTrue(title.getText().toString().startsWith(preview));
        assertTrue(title.getText().toString().endsWith(second.getSoundName()));

        // Each tap flips playing and pausing, and the mini player shows play while paused and
        // pause while playing.
        bar.findViewById(R.id.play_or_pause).performClick();
        assertFalse(app.player.isPlaying());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.play).getVisibility());
        bar.findViewById(R.id.play_or_pause).performClick();
        assertTrue(app.player.isPlaying());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.pause).getVisibility());
        bar.findViewById(R.id.previous).performClick();
        waitPlaying(first);
        // The title changes after the player moves, so it is waited for rather than checked at
        // once.
        Waits.until("the title of " + first.getSoundName(), () -> title.getText().toString().endsWith(first.getSoundName()));
        bar.findViewById(R.id.next).performClick();
        waitPlaying(second);

        bar.findViewById(R.id.player_view).performClick();
        assertEquals(PlayerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void playerScreenSeeksKeepsShuffleAndRepeatAndItsHeartFollowsTheServer() throws Exception {
        openMusicTabAs("member@palm.test", "palm1234");
        Sound sound = choice.get(0);
        play(sound);
        main.findViewById(R.id.player_view).performClick();
        Intent toPlayer = nextStarted(main);
        PlayerActivity screen = open(toPlayer);

        // The like state is read from the server first. If the sound is not liked and has 5 likes,
        // one tap must show 6 and a second tap 5 again, leaving the server as it was.
        CheckGood before = app.netService.checkGood(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), sound.getSoundId()).blockingFirst().getResultObject();
        TextView hearts = screen.findViewById(R.id.count_of_heart);
        Waits.until("the like count", () -> hearts.getText().toString().equals(String.valueOf(before.goodCount)));
        screen.findViewById(R.id.heart).performClick();
        String after = String.valueOf(before.goodCount + (before.isCheckGood ? -1 : 1));
        Waits.until("the like count after a tap", () -> hearts.getText().toString().equals(after));
        screen.findViewById(R.id.heart).performClick();
        Waits.until("the like count after a second tap", () -> hearts.getText().toString().equals(String.valueOf(before.goodCount)));

        SeekBar seek = screen.findViewById(R.id.seekbar);
        assertEquals(LENGTH / 1000, seek.getMax());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and release at the middle of the bar seeks there. The player's position, in
            // whole seconds, must then equal the progress; progress 30 matches any position from
            // 30,000 to 30,999 ms.
            seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        }
        assertTrue(seek.getProgress() > 0);
        Waits.until("the player at the place sought", () -> app.player.getCurrent() / 1000 == seek.getProgress());

        // One tap turns shuffle on and one moves repeat from Normal to Loop.
        screen.findViewById(R.id.random).performClick();
        screen.findViewById(R.id.repeat).performClick();
        // A new screen opened from the same intent must show both settings, which proves they
        // outlive the screen.
        PlayerActivity again = open(toPlayer);
        assertEquals(R.drawable.icon_random_reverse, shadowOf(((ImageView) again.findViewById(R.id.random)).getDrawable()).getCreatedFromResId());
        assertEquals(RepeatStatus.Loop.getIconReverseRes(), shadowOf(((ImageView) again.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unpluggingPausesThePlayer() throws Exception {
        openMusicTabAs("member@palm.test", "palm1234");
        play(choice.get(0));
        // Android sends this broadcast when audio is about to come out of the speaker, such as
        // when headphones are unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Waits.until("the player to pause", () -> !app.player.isPlaying());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_player).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void theLastSongStopsInNormalAndPlaysAgainInRepeatOne() throws Exception {
        openMusicTabAs("member@palm.test", "palm1234");
        // The last sound played sits at the end, so in Normal mode its end stops the player and
        // the player keeps it as the current sound.
        Sound first = choice.get(0), last = choice.get(1);
        play(first);
        play(last);
        assertEquals(RepeatStatus.Normal, app.prefManager.getRepeatMode());
        songEnds();
        Waits.until("the player to stop", () -> !app.player.isPlaying());
        assertEquals(last.getSoundId(), app.player.getCurrentSound().getSoundId());

        play(last);
        // Two toggles from Normal go through Loop to Infinite1.
        app.prefManager.toggleRepeat();
        app.prefManager.toggleRepeat();
        assertEquals(RepeatStatus.Infinite1, app.prefManager.getRepeatMode());
        // Replaying the song creates a new MediaPlayer, so a change of instance shows the song
        // started again.
        MediaPlayer ended = app.player.getMediaPlayer();
        songEnds();
        Waits.until("the last song again", () -> app.player.getMediaPlayer() != ended);
        waitPlaying(last);
        // A third toggle returns to Normal, so the repeat modes cycle in three steps.
        app.prefManager.toggleRepeat();
        assertEquals(RepeatStatus.Normal, app.prefManager.getRepeatMode());
    }

    @Test
    public void playerScreenHeartFollowsTheSoundThePlayerMovesTo() throws Exception {
        openMusicTabAs("member@palm.test", "palm1234");
        Sound first = choice.get(0), second = choice.get(1);
        String token = app.prefManager.getToken(), uuid = app.prefManager.getUUID(), language = app.getString(R.string.languageKey);
        // The server is set so that the second sound is liked and the first is not, whatever
        // earlier tests left.
        app.netService.regGood(token, uuid, language, second.getSoundId()).blockingFirst();
        app.netService.cancelGood(token, uuid, language, first.getSoundId()).blockingFirst();
        play(first);
        play(second);
        main.findViewById(R.id.player_view).performClick();
        PlayerActivity screen = open(nextStarted(main));
        ImageView heart = screen.findViewById(R.id.heart);
        // heart_pink marks a liked sound; icon_heart, waited for below, marks one that is not
        // liked.
        Waits.until("the heart of a liked sound", () -> heart.getDrawable() != null
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.heart_pink);

        app.prefManager.toggleRepeat(); // Loop: next wraps to the first sound
        screen.findViewById(R.id.next).performClick();
        waitPlaying(first);
        Waits.until("the heart of " + first.getSoundName(), () -> heart.getDrawable() != null
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.icon_heart);
        // The tap must reach the server, so the test waits until the server reports the first
        // sound as liked.
        heart.performClick();
        Waits.until(first.getSoundName() + " liked on the server", () -> app.netService.checkGood(token, uuid, language,
                first.getSoundId()).blockingFirst().getResultObject().isCheckGood);
    }

    @Test
    public void aPermanentFocusLossPausesThePlayerAndTheNextSoundReleasesTheOldOne() throws Exception {
        openMusicTabAs("member@palm.test", "palm1234");
        play(choice.get(0));
        View bar = main.findViewById(R.id.bottom_player);
        // Android tells the player that another app took the audio focus for good
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A lasting focus loss pauses at once, and play_or_pause can still resume afterwards.
        assertFalse(app.player.isPlaying());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.play).getVisibility());
        bar.findViewById(R.id.play_or_pause).performClick();
        assertTrue(app.player.isPlaying());

        bar.findViewById(R.id.play_or_pause).performClick();
        // The paused player is kept so that its state can be read after the next sound starts.
        MediaPlayer paused = app.player.getMediaPlayer();
        play(choice.get(1));
        // ShadowMediaPlayer reaches END after release(), so starting another sound must release
        // the paused player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }
}
