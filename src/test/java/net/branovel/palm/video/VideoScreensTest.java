/*
 * Opens videos from the TV tab and checks what follows: password and paid-video dialogs, the
 * detail screen for each reply type, replies and reactions, the fullscreen toggle and paging under
 * refresh. tapVideo searches the latest, choice and word lists in that order and clicks the first
 * video that passes the predicate. The expected replies come from the network service at page 0,
 * or page 1 for the next page. openReplies stores the chosen video in the replied field, and the
 * next-page test reads it from there. Watch history is read straight from the app's SQLite file.
 */
package net.branovel.palm.video;

import static net.branovel.palm.palmtv.TvTabTest.openTvTab;
import static net.branovel.palm.palmtv.TvTabTest.opensForMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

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
import net.branovel.palm.palmtv.choice.VideoMoreFragment;
import net.branovel.palm.search.SearchActivity;
import net.branovel.palm.video.youtube.LiveReactionVideoDetailActivity;
import net.branovel.palm.video.youtube.VideoDetailInfoActivity;
import net.branovel.palm.video.youtube.VideoDetailReactionActivity;
import net.branovel.palm.video.youtube.reply.VideoDetailReplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Opening a video from the TV tab, and its info, reply and reaction screens. */
public class VideoScreensTest extends AppHost {
    /**
     * Maps a video's reply type to the detail activity it should open. Map.of gives no fixed
     * iteration order, so the loop below visits the types in any order.
     */
    private static final Map<String, Class<?>> SCREENS = Map.of("none", VideoDetailInfoActivity.class,
            "reply", VideoDetailReplyActivity.class, "reaction", VideoDetailReactionActivity.class);

    /** Taps the first video of the TV home that the test asks for (latest, choice, then word movies) and returns it. */
    private static Video tapVideo(MainActivity main, PalmTvHomeDTO tv, Predicate<Video> which) throws InterruptedException {
        // The view ids and video lists are paired by index.
        int[] lists = {R.id.latest_gridview, R.id.choice_gridview, R.id.wordlife_gridview};
        List<List<Video>> videos = Arrays.asList(tv.getLatestMovies(), tv.getPalmsChoices(), tv.getWordMovies());
        for (int i = 0; i < lists.length; i++)
            for (Video video : videos.get(i))
                if (which.test(video)) {
                    // The row position is the video's index in its own list. indexOf returns the
                    // first equal element.
                    row(main.findViewById(lists[i]), videos.get(i).indexOf(video)).performClick();
                    return video;
                }
        // Fails the test when no video in any of the three lists passes the predicate.
        throw new AssertionError("no such video on the TV home");
    }

    private static Video videoOf(Intent screen) {
        return screen.getParcelableExtra("item");
    }

    @Test
    public void aLockedVideoRefusesAWrongPasswordOpensWithTheRightOneAndIsKeptInTheHistory() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        // Picks the first password-protected video. "0000" is expected to be wrong and to bring up
        // the wrong_password dialog.
        Video locked = tapVideo(main, tv, Video::isHasPassword);
        answerPassword("0000");
        Waits.until("the refusal", () -> app.getString(R.string.wrong_password).equals(dialogText()));
        // The first attempt ended in a refusal, so the same video is tapped again, matched by id.
        tapVideo(main, tv, video -> video.getVideoId() == locked.getVideoId());
        answerPassword(passwordOf("videos", "videoId", locked.getVideoId()));
        assertEquals(locked.getTitle(), videoOf(nextStarted(main)).getTitle());
        // The history write is polled, since it lands some time after the screen starts.
        Waits.until("the watch history", () -> history().contains(locked.getVideoId()));
    }

    /** The video ids that the app's database keeps as watched. */
    private List<Integer> history() {
        List<Integer> ids = new ArrayList<>();
        // Opens the app's database file read-only on a connection of its own. try-with-resources
        // closes the cursor, and finally closes the database even if the query throws.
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
        // A paid video is one whose free flag is "n", compared ignoring case. Excluding
        // password-protected videos keeps a password prompt from replacing the buy dialog.
        tapVideo(main, tv, video -> !video.isHasPassword() && "n".equalsIgnoreCase(video.getFreeYn()));
        // Checked with no wait, so the buy dialog is expected right after the tap.
        assertEquals(app.getString(R.string.after_buy), dialogText());
        Video free = tapVideo(main, tv, video -> !video.isHasPassword() && "y".equalsIgnoreCase(video.getFreeYn()));
        assertEquals(free.getTitle(), videoOf(nextStarted(main)).getTitle());
    }

    @Test
    public void eachReplyTypeOpensItsScreenWithTheVideosTitleAndCuedVideo() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        for (Map.Entry<String, Class<?>> type : SCREENS.entrySet()) {
            // Takes the first video of this reply type that a member can open.
            Video video = tapVideo(main, tv, v -> opensForMember(v) && type.getKey().equals(v.getReplyType()));
            Intent intent = nextStarted(main);
            assertEquals(type.getValue().getName(), intent.getComponent().getClassName());
            AppCompatActivity screen = open(intent);
            // Each screen must show the video's title in its action bar and cue its YouTube URL.
            assertEquals(video.getTitle(), screen.getSupportActionBar().getTitle());
            assertEquals(video.getYoutubeUrl(), cuedVideo(screen));
        }
    }

    private List<Reply> replies(Video video) {
        // Only page 0 of the replies is fetched.
        return app.netService.getRepliesOfVideo(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), video.getVideoId(), 0).blockingFirst().getResultObject().content;
    }

    @Test
    public void aReplyScreenListsTheRepliesAndSendsAReplyAndAReactionScreenAReactionButNotAnEmptyOne() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        // More than one reply guarantees that index 1 exists for the comparison below.
        Video video = tapVideo(main, tv, v -> opensForMember(v) && "reply".equals(v.getReplyType()) && replies(v).size() > 1);
        List<Reply> replies = replies(video);
        VideoDetailReplyActivity screen = open(nextStarted(main));
        RecyclerView list = screen.findViewById(R.id.listview);
        Waits.until("the replies", () -> list.getAdapter().getItemCount() == replies.size());
        assertEquals(replies.get(1).getContents(), screen.getItem(1).getContents());
        // An empty message is refused at once with the Message_is_empty dialog.
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.Message_is_empty), dialogText());
        send(screen, video, "Thank you for the welcome");

        Video reacted = tapVideo(main, tv, v -> opensForMember(v) && "reaction".equals(v.getReplyType()));
        // The reaction screen goes through the same send path as the reply screen.
        send(open(nextStarted(main)), reacted, "A fine word, thank you");
    }

    /** Sends the message from the screen; the app says it is sent and the server lists it among the video's replies. */
    private void send(Activity screen, Video video, String message) throws InterruptedException {
        EditText field = screen.findViewById(R.id.reply);
        field.setText(message);
        screen.findViewById(R.id.sendButton).performClick();
        // The emptied field is the sign that sending finished.
        Waits.until("the message sent", () -> field.getText().length() == 0);
        assertEquals(app.getString(R.string.send_your_reply), dialogText());
        // Checked against a fresh fetch of page 0, so the new message must appear on the first
        // page.
        assertTrue(replies(video).stream().anyMatch(reply -> message.equals(reply.getContents())));
    }

    @Test
    public void theFullscreenMenuTogglesThePlayerAndTheScreenFollows() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        tapVideo(main, tv, v -> opensForMember(v) && "none".equals(v.getReplyType()));
        AppCompatActivity screen = open(nextStarted(main));
        // cuedVideo is called before the toggle, and its result is not used here.
        cuedVideo(screen);
        View toolbar = screen.findViewById(R.id.toolbar);
        View details = screen.findViewById(R.id.container);
        // The first click hides both the toolbar and the details, and the second shows them again.
        shadowOf(screen).clickMenuItem(R.id.full);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, details.getVisibility());
        shadowOf(screen).clickMenuItem(R.id.full);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, details.getVisibility());
    }

    /**
     * Set by openReplies, then used by the next-page test to fetch page 1 of the same video.
     */
    private Video replied;

    /** Opens the reply screen of the video with more than a page of replies; returns it once its first page shows. */
    private VideoDetailReplyActivity openReplies(List<Reply> first) throws Exception {
        MainActivity main = loginMember();
        replied = tapVideo(main, openTvTab(main), v -> opensForMember(v) && "reply".equals(v.getReplyType()) && replies(v).size() > 1);
        first.addAll(replies(replied));
        VideoDetailReplyActivity screen = open(nextStarted(main));
        // Ready once the screen holds exactly the first page.
        Waits.until("the replies", () -> screen.getCount() == first.size());
        return screen;
    }

    @Test
    @Config(qualifiers = "h900dp") // a tall phone: the list shows below the player and the video's details
    public void aReplyListRefreshedAndScrolledBeforeItsFirstPageArrivesShowsThatPage() throws Exception {
        List<Reply> first = new ArrayList<>();
        VideoDetailReplyActivity screen = openReplies(first);
        refreshAndScroll(screen, screen.findViewById(R.id.listview), first.size());
    }

    @Test
    public void aVideoMoreListRefreshedAndScrolledBeforeItsFirstPageArrivesShowsThatPage() throws Exception {
        MainActivity main = loginMember();
        openTvTab(main);
        // Opens the "more" screen of the latest videos. Its first fragment takes the refresh.
        main.findViewById(R.id.latest_movie_more).performClick();
        AppCompatActivity more = open(nextStarted(main));
        RecyclerView videos = more.findViewById(R.id.listview);
        Waits.until("the latest videos", () -> videos.getAdapter().getItemCount() > 0);
        refreshAndScroll((VideoMoreFragment) more.getSupportFragmentManager().getFragments().get(0), videos, videos.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h900dp") // a tall phone: the list shows below the player and the video's details
    public void aReplyListRefreshedWhileItsNextPageIsOnItsWayShowsItsRepliesInOrder() throws Exception {
        List<Reply> all = new ArrayList<>();
        VideoDetailReplyActivity screen = openReplies(all);
        RecyclerView list = screen.findViewById(R.id.listview);
        // Scrolled to its end, the list asks the next page; it is refreshed once that page's answer waits on the main looper.
        list.scrollBy(0, 100000);
        // A wall-clock pause rather than a looper idle, so the next page's answer is queued but
        // not handled before onRefresh runs.
        Thread.sleep(1000);
        screen.onRefresh();
        settle();
        // The expected order is page 0 followed by page 1. Every shown item must match by index,
        // so the refresh must not repeat or reorder replies.
        all.addAll(app.netService.getRepliesOfVideo(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), replied.getVideoId(), 1).blockingFirst().getResultObject().content);
        assertTrue(screen.getCount() > 0);
        for (int i = 0; i < screen.getCount(); i++) assertEquals(all.get(i).getContents(), screen.getItem(i).getContents());
    }

    /** Pulls the filled list to refresh and scrolls it before the new first page arrives; the list then shows that page. */
    private static void refreshAndScroll(SwipeRefreshLayout.OnRefreshListener screen, RecyclerView list, int first) throws InterruptedException {
        // Scrolls right after the refresh, before the new first page arrives. The wait then
        // expects the count to settle back at exactly the first page.
        screen.onRefresh();
        list.scrollBy(0, 5000);
        Waits.until("the first page again", () -> list.getAdapter().getItemCount() == first);
    }

    @Test
    public void aRefreshedSearchListsTheVideosOfItsKeywordAgain() throws Exception {
        MainActivity main = loginMember();
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = open(nextStarted(main));
        ((EditText) search.findViewById(R.id.keyword)).setText("evening");
        search.findViewById(R.id.search).performClick();
        // Position 0 of the pager holds the video results.
        SearchVideoFragment videos = (SearchVideoFragment) ((FragmentPagerAdapter) ((ViewPager) search.findViewById(R.id.container)).getAdapter()).getItem(0);
        int found = app.netService.searchVideo(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey),
                "evening", 0).blockingFirst().getResultObject().content.size();
        Waits.until("the videos found", () -> videos.getCount() == found);
        videos.onRefresh();
        settle();
        // After a refresh the count is back at exactly the first page's size, not doubled.
        assertEquals(found, videos.getCount());
    }

    @Test
    public void aReplyOrReactionScreenOpenedWithoutAVideoSendsNothingAndStaysOpen() throws Exception {
        loginMember();
        for (Class<? extends Activity> type : Arrays.asList(LiveReactionVideoDetailActivity.class, VideoDetailReactionActivity.class,
                VideoDetailReplyActivity.class)) {
            // Built directly from an intent that carries no "item" extra, so the screen has no
            // video.
            Activity screen = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
            ((EditText) screen.findViewById(R.id.reply)).setText("A fine word, thank you");
            EditText department = screen.findViewById(R.id.department);
            // Only some of these screens have a department field; findViewById returns null on the
            // others.
            if (department != null) department.setText("Choir");
            screen.findViewById(R.id.sendButton).performClick();
            settle();
            // No dialog means neither a sent message nor an error was shown.
            assertNull(dialogText());
        }
    }
}
