package net.branovel.palm.video;

import static net.branovel.palm.palmtv.TvTabTest.openTvTab;
import static net.branovel.palm.palmtv.TvTabTest.opensForMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.PalmTvHomeDTO;
import net.branovel.palm.model.Reply;
import net.branovel.palm.model.Video;
import net.branovel.palm.video.youtube.VideoDetailInfoActivity;
import net.branovel.palm.video.youtube.VideoDetailReactionActivity;
import net.branovel.palm.video.youtube.reply.VideoDetailReplyActivity;

import org.junit.Test;

/** Opening a video from the TV tab, and its info, reply and reaction screens. */
public class VideoScreensTest extends AppHost {
    private static final Map<String, Class<?>> SCREENS = Map.of("none", VideoDetailInfoActivity.class,
            "reply", VideoDetailReplyActivity.class, "reaction", VideoDetailReactionActivity.class);

    /** Taps the first video of the TV home that the test asks for (latest, choice, then word movies) and returns it. */
    private static Video tapVideo(MainActivity main, PalmTvHomeDTO tv, Predicate<Video> which) throws InterruptedException {
        int[] lists = {R.id.latest_gridview, R.id.choice_gridview, R.id.wordlife_gridview};
        List<List<Video>> videos = Arrays.asList(tv.getLatestMovies(), tv.getPalmsChoices(), tv.getWordMovies());
        for (int i = 0; i < lists.length; i++)
            for (Video video : videos.get(i))
                if (which.test(video)) {
                    row(main.findViewById(lists[i]), videos.get(i).indexOf(video)).performClick();
                    return video;
                }
        throw new AssertionError("no such video on the TV home");
    }

    private static Video videoOf(Intent screen) {
        return screen.getParcelableExtra("item");
    }

    @Test
    public void aLockedVideoRefusesAWrongPasswordOpensWithTheRightOneAndIsKeptInTheHistory() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        Video locked = tapVideo(main, tv, Video::isHasPassword);
        answerPassword("0000");
        Waits.until("the refusal", () -> app.getString(R.string.wrong_password).equals(dialogText()));
        tapVideo(main, tv, video -> video.getVideoId() == locked.getVideoId());
        answerPassword(passwordOf("videos", "videoId", locked.getVideoId()));
        assertEquals(locked.getTitle(), videoOf(nextStarted(main)).getTitle());
        Waits.until("the watch history", () -> history().contains(locked.getVideoId()));
    }

    /** The video ids that the app's database keeps as watched. */
    private List<Integer> history() {
        List<Integer> ids = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("palm.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT videoId FROM video", null)) {
            while (rows.moveToNext()) ids.add(rows.getInt(0));
        } finally {
            db.close();
        }
        return ids;
    }

    @Test
    public void aGuestIsAskedToBuyAPaidVideoAndStillOpensAFreeOneAfter() throws Exception {
        MainActivity main = login("guest@palm.test", "guest1234");
        PalmTvHomeDTO tv = openTvTab(main);
        tapVideo(main, tv, video -> !video.isHasPassword() && "n".equalsIgnoreCase(video.getFreeYn()));
        assertEquals(app.getString(R.string.after_buy), dialogText());
        Video free = tapVideo(main, tv, video -> !video.isHasPassword() && "y".equalsIgnoreCase(video.getFreeYn()));
        assertEquals(free.getTitle(), videoOf(nextStarted(main)).getTitle());
    }

    @Test
    public void eachReplyTypeOpensItsScreenWithTheVideosTitleAndCuedVideo() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        for (Map.Entry<String, Class<?>> type : SCREENS.entrySet()) {
            Video video = tapVideo(main, tv, v -> opensForMember(v) && type.getKey().equals(v.getReplyType()));
            Intent intent = nextStarted(main);
            assertEquals(type.getValue().getName(), intent.getComponent().getClassName());
            AppCompatActivity screen = open(intent);
            assertEquals(video.getTitle(), screen.getSupportActionBar().getTitle());
            assertEquals(video.getYoutubeUrl(), cuedVideo(screen));
        }
    }

    private List<Reply> replies(Video video) {
        return app.netService.getRepliesOfVideo(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), video.getVideoId(), 0).blockingFirst().getResultObject().content;
    }

    @Test
    public void aReplyScreenListsTheRepliesAndSendsAReplyAndAReactionScreenAReactionButNotAnEmptyOne() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        Video video = tapVideo(main, tv, v -> opensForMember(v) && "reply".equals(v.getReplyType()) && replies(v).size() > 1);
        List<Reply> replies = replies(video);
        VideoDetailReplyActivity screen = open(nextStarted(main));
        RecyclerView list = screen.findViewById(R.id.listview);
        Waits.until("the replies", () -> list.getAdapter().getItemCount() == replies.size());
        assertEquals(replies.get(1).getContents(), screen.getItem(1).getContents());
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.Message_is_empty), dialogText());
        send(screen, video, "Thank you for the welcome");

        Video reacted = tapVideo(main, tv, v -> opensForMember(v) && "reaction".equals(v.getReplyType()));
        send(open(nextStarted(main)), reacted, "A fine word, thank you");
    }

    /** Sends the message from the screen; the app says it is sent and the server lists it among the video's replies. */
    private void send(Activity screen, Video video, String message) throws InterruptedException {
        EditText field = screen.findViewById(R.id.reply);
        field.setText(message);
        screen.findViewById(R.id.sendButton).performClick();
        Waits.until("the message sent", () -> field.getText().length() == 0);
        assertEquals(app.getString(R.string.send_your_reply), dialogText());
        assertTrue(replies(video).stream().anyMatch(reply -> message.equals(reply.getContents())));
    }

    @Test
    public void theFullscreenMenuTogglesThePlayerAndTheScreenFollows() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        tapVideo(main, tv, v -> opensForMember(v) && "none".equals(v.getReplyType()));
        AppCompatActivity screen = open(nextStarted(main));
        cuedVideo(screen);
        View toolbar = screen.findViewById(R.id.toolbar);
        View details = screen.findViewById(R.id.container);
        shadowOf(screen).clickMenuItem(R.id.full);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, details.getVisibility());
        shadowOf(screen).clickMenuItem(R.id.full);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, details.getVisibility());
    }
}
