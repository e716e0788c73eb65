/*
 * Tests the TV tab end to end, comparing what each list shows with the same data fetched directly
 * from the stub server through netService. The checks cover the home sections, the three video
 * "more" lists, the channel kinds pager, a channel's detail screen, and how a channel screen asks
 * its second page while a request is in flight or after one has failed. The last tests bind a view
 * holder a second time with a bare item and check that text and images of the earlier item are
 * cleared. openTvTab is public and static so other test classes can open the tab and get the
 * server's TV home from it.
 */
package net.branovel.palm.palmtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;
import java.util.function.Function;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.channel.ChannelDetailFragment;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.PalmTvHomeDTO;
import net.branovel.palm.model.Video;
import net.branovel.palm.network.VideoUrlType;
import net.branovel.palm.palmtv.channel.ChannelMoreActivity;
import net.branovel.palm.palmtv.channel.PalmChannelViewHolder;
import net.branovel.palm.palmtv.choice.PalmChoiceDetailViewHolder;
import net.branovel.palm.palmtv.choice.PalmChoiceViewHolder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import palmstub.StubServer;

/** The TV tab: its sections, its "more" lists and its channels, as a user reaches them from MainActivity. */
public class TvTabTest extends AppHost {
    /** Opens the TV tab as a user does; returns the TV home that the server sends, once the tab shows it. */
    public static PalmTvHomeDTO openTvTab(MainActivity main) throws InterruptedException {
        // The tab's home is fetched separately from the server after the tap, and the tab counts
        // as shown once its latest list has exactly as many rows as that fetched home has latest
        // movies.
        main.findViewById(R.id.nav_video).performClick();
        PalmTvHomeDTO tv = main.netService.palmTvHome(main.getToken(), main.getUUID(), main.getString(R.string.languageKey))
                .blockingFirst().getResultObject();
        // The && checks that the list exists before its adapter is read, because the view appears
        // only after the tab is built.
        Waits.until("the TV tab", () -> main.findViewById(R.id.latest_gridview) != null
                && ((RecyclerView) main.findViewById(R.id.latest_gridview)).getAdapter().getItemCount() == tv.getLatestMovies().size());
        return tv;
    }

    /** A video the subscribed member opens without a password. */
    public static boolean opensForMember(Video video) {
        // A video is skipped if it has a password or its freeYn is "s" in any letter case; a null
        // freeYn does not skip it, because equalsIgnoreCase(null) is false.
        return !video.isHasPassword() && !"s".equalsIgnoreCase(video.getFreeYn());
    }

    @Test
    public void tvHomeShowsNoticesChoiceWordMoviesChannelsAndLatestAsTheServerSendsThem() throws Exception {
        MainActivity main = loginMember();
        PalmTvHomeDTO tv = openTvTab(main);
        // The tab's view is the view of whatever fragment now sits in the activity's container.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(tv.getTopString(), ((TextView) tab.findViewById(R.id.title)).getText().toString());
        // The notice pager must have one page for each guide.
        assertEquals(tv.getGuides().size(), ((ViewPager2) tab.findViewById(R.id.noticeViewPager)).getAdapter().getItemCount());
        assertRows(tab.findViewById(R.id.choice_gridview), tv.getPalmsChoices(), Video::getTitle);
        assertRows(tab.findViewById(R.id.wordlife_gridview), tv.getWordMovies(), Video::getTitle);
        assertRows(tab.findViewById(R.id.channel_gridview), tv.getChannels(), Channel::getTitle);
        assertRows(tab.findViewById(R.id.latest_gridview), tv.getLatestMovies(), Video::getTitle);
    }

    /** The list has a row for each item, and its last row shows the last item. */
    private static <T> void assertRows(RecyclerView list, List<T> items, Function<T, String> title) throws InterruptedException {
        // Checking the last row, not the first, also catches rows lost or reordered at the end. An
        // empty item list fails here with IndexOutOfBoundsException from get(-1).
        assertEquals(items.size(), list.getAdapter().getItemCount());
        assertEquals(title.apply(items.get(items.size() - 1)), titleOf(row(list, items.size() - 1)));
    }

    @Test
    public void latestWordAndChoiceMoreListTheirVideosAndARowOpensItsVideo() throws Exception {
        MainActivity main = loginMember();
        openTvTab(main);
        // buttons and kinds are parallel arrays: the button at index i opens the list fetched with
        // the URL type at index i.
        int[] buttons = {R.id.latest_movie_more, R.id.wordLife_movie_more, R.id.choice_more};
        VideoUrlType[] kinds = {VideoUrlType.latestmoviesmore, VideoUrlType.wordsmore, VideoUrlType.choicemore};
        for (int i = 0; i < kinds.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Activity more = open(nextStarted(main));
            List<Video> page = app.netService.getPalmTvVideoMore(main.getToken(), main.getUUID(), app.getString(R.string.languageKey),
                    kinds[i], 0).blockingFirst().getResultObject().content;
            RecyclerView list = more.findViewById(R.id.listview);
            Waits.until(kinds[i] + " list", () -> list.getAdapter().getItemCount() == page.size());
            // get() throws NoSuchElementException, failing the test, if no video on the page opens
            // for the member.
            Video video = page.stream().filter(TvTabTest::opensForMember).findFirst().get();
            row(list, page.indexOf(video)).performClick();
            // The tapped row must start an activity whose intent carries the same video as the
            // Parcelable extra "item".
            assertEquals(video.getTitle(), ((Video) nextStarted(more).getParcelableExtra("item")).getTitle());
        }
    }

    @Test
    public void channelKindsListTheirChannelsAndAChannelOpensWithItsVideos() throws Exception {
        MainActivity main = loginMember();
        openTvTab(main);
        main.findViewById(R.id.channel_more).performClick();
        ChannelMoreActivity more = open(nextStarted(main));
        ViewPager2 pager = more.findViewById(R.id.viewPager);
        // Pager position i is expected to show the kind at index i; the strings are passed as they
        // stand to getPalmTvChannelMore.
        String[] kinds = {"makers", "community", "premiumvideo"};
        Intent toDetail = null;
        Channel tapped = null;
        for (int i = 0; i < kinds.length; i++) {
            pager.setCurrentItem(i);
            List<Channel> channels = app.netService.getPalmTvChannelMore(main.getToken(), main.getUUID(),
                    app.getString(R.string.languageKey), kinds[i], 0).blockingFirst().getResultObject().content;
            // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id,
            // and by default the id is the position.
            String tag = "f" + i;
            // The page fragment and its view exist only after the pager has set that item up, so
            // the wait checks both before the list is read.
            Waits.until(kinds[i] + " page", () -> more.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && more.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
            Fragment page = more.getSupportFragmentManager().findFragmentByTag(tag);
            RecyclerView list = page.getView().findViewById(R.id.listview);
            Waits.until(kinds[i] + " channels", () -> list.getAdapter().getItemCount() == channels.size());
            assertEquals(channels.get(0).getTitle(), titleOf(row(list, 0)));
            // Only the first kind's first channel is tapped; its intent is kept and opened after
            // the loop, so the other kinds are still checked on this screen.
            if (i == 0) {
                tapped = channels.get(0);
                row(list, 0).performClick();
                toDetail = nextStarted(more);
            }
        }

        ChannelDetailActivity detail = open(toDetail);
        // The detail screen shows the tapped channel's title in its collapsing toolbar.
        assertEquals(tapped.getTitle(), ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbarLayout)).getTitle().toString());
        List<Video> videos = app.netService.videoByChannelId(main.getToken(), main.getUUID(), app.getString(R.string.languageKey),
                tapped.getChannelId(), 0).blockingFirst().getResultObject().content;
        RecyclerView list = detail.findViewById(R.id.listview);
        Waits.until("the channel's videos", () -> list.getAdapter().getItemCount() == videos.size());
        assertEquals(videos.get(videos.size() - 1).getTitle(), titleOf(row(list, videos.size() - 1)));
    }

    @Test
    public void aChannelScrolledToItsEndTwiceWhileItsNextPageIsOnItsWayAsksThatPageOnly() throws Exception {
        // With no step, the second scroll reaches the end while the page asked by the first is
        // still loading; getPage at 1 afterwards shows that no further page was asked.
        ChannelDetailFragment fragment = scrollToEndOfFirstPage(() -> {});
        settle();
        assertEquals(1, fragment.getPage());
    }

    @Test
    public void aChannelWhoseNextPageFailedAsksItAgainWhenScrolledToItsEnd() throws Exception {
        // The step stops the server, so the scroll asks page two and fails. It then starts a new
        // stub server on the port of the baseAPI URL and logs the member in again. The helper's
        // two scrolls must then fetch the page that failed.
        scrollToEndOfFirstPage(() -> {
            server.stop();
            scrollToEnd(detail);
            settle();
            server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());
            loginMember();
        });
    }

    /** Opens the first channel of the TV tab, runs the step once its first page shows, scrolls to its end twice and waits for its second page. */
    private ChannelDetailFragment scrollToEndOfFirstPage(Step step) throws Exception {
        MainActivity main = loginMember();
        Channel channel = openTvTab(main).getChannels().get(0);
        // Both counts are fetched before the screen opens. With 10 and 10 videos, all is 20; the
        // wait needs exactly 20, so a second copy of page two would push the count past it and the
        // wait would never end.
        int first = channelVideos(channel, 0).size();
        int all = first + channelVideos(channel, 1).size();
        row(main.findViewById(R.id.channel_gridview), 0).performClick();
        // Kept in a field so that a Step lambda can scroll the same screen.
        detail = open(nextStarted(main));
        ChannelDetailFragment fragment = (ChannelDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        Waits.until("the first page", () -> fragment.getCount() == first);
        // The step runs after the first page shows and before the two scrolls, so a failing step's
        // request comes first.
        step.run();
        scrollToEnd(detail);
        scrollToEnd(detail);
        Waits.until("the second page", () -> fragment.getCount() == all);
        return fragment;
    }

    /**
     * Set by scrollToEndOfFirstPage for each test that uses it; it is null until then.
     */
    private ChannelDetailActivity detail;

    /**
     * Unlike Runnable, a step may throw checked exceptions, such as those from StubServer.start or
     * loginMember.
     */
    private interface Step {
        void run() throws Exception;
    }

    private List<Video> channelVideos(Channel channel, int page) {
        return app.netService.videoByChannelId(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey),
                channel.getChannelId(), page).blockingFirst().getResultObject().content;
    }

    /** Scrolls the channel screen to its end and tells its scroll listeners, as Android does on the next frame. */
    private static void scrollToEnd(ChannelDetailActivity detail) {
        NestedScrollView view = detail.findViewById(R.id.scrollView);
        view.scrollTo(0, view.getChildAt(0).getBottom());
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** A video as the server may send it: a title, and no description, channel, date or image. */
    private static Video untitled() {
        // Every other field keeps Video's default value.
        Video video = new Video();
        video.setTitle("Untitled");
        return video;
    }

    @Test
    public void aChoiceRowBoundAgainShowsNoDescriptionOrImageOfTheVideoItShowedBefore() throws Exception {
        // Binds the already shown row again at position 0 with a video that has no image or
        // description, as a recycled row would be bound.
        View row = firstRowWithImage(R.id.choice_gridview);
        ((PalmChoiceViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).display(untitled(), 0);
        assertNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        assertEquals("", textOf(row, R.id.subtitle));
    }

    @Test
    public void aChannelRowBoundAgainShowsNoImageOfTheChannelItShowedBefore() throws Exception {
        View row = firstRowWithImage(R.id.channel_gridview);
        ((PalmChannelViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).display(new Channel(1, "Untitled"), 0);
        assertNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void aMoreRowBoundAgainShowsNoTextOfTheVideoItShowedBefore() throws Exception {
        MainActivity main = loginMember();
        openTvTab(main);
        main.findViewById(R.id.choice_more).performClick();
        RecyclerView more = open(nextStarted(main)).findViewById(R.id.listview);
        View row = row(more, 0);
        ((PalmChoiceDetailViewHolder) more.getChildViewHolder(row)).display(untitled(), 0);
        // Each of the three labels must be empty, not left with the text of the earlier video.
        for (int label : new int[]{R.id.subtitle, R.id.channelLabel, R.id.dateLabel}) assertEquals("", textOf(row, label));
    }

    /** Opens the TV tab as the member and returns the first row of its list, once the row's image has loaded. */
    private static View firstRowWithImage(int list) throws Exception {
        // Images load on their own schedule, so waiting for a drawable makes the later null check
        // prove that display() cleared it.
        MainActivity main = loginMember();
        openTvTab(main);
        View row = row(main.findViewById(list), 0);
        Waits.until("the row's image", () -> ((ImageView) row.findViewById(R.id.imageView)).getDrawable() != null);
        return row;
    }

    private static String textOf(View row, int label) {
        return ((TextView) row.findViewById(label)).getText().toString();
    }
}
