/*
 * Drives the app's paged lists through Robolectric and checks their rows against pages fetched
 * straight from the stub server through app.netService. The tests cover two "more" lists of the
 * music tab and a channel's video screen. Each test logs the member in, taps to the list, and
 * waits for the first page. It then scrolls to the end and waits for the item count to grow by
 * exactly the second page's size. The expected pages come from blocking calls made with the
 * logged-in member's token, UUID and language key, so they match the screen only while the server
 * answers each page the same way every time.
 */
package net.branovel.palm.palmmusic;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.channel.ChannelDetailFragment;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.Video;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmtv.TvTabTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Lists page as the app asks: scrolled to its end, a "more" list shows the server's next page. */
public class PagingTest extends AppHost {
    @Test
    public void latestMoreShowsTheSecondPageWhenScrolledToItsEnd() throws Exception {
        // Selecting nav_music on the bottom bar opens the music tab, just as a tap would.
        MainActivity main = loginMember();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_music);
        // The "more" button is only found once the music tab's view has been built, so the wait is
        // on findViewById turning non-null.
        Waits.until("the music tab", () -> main.findViewById(R.id.latest_movie_more) != null);
        main.findViewById(R.id.latest_movie_more).performClick();
        // Robolectric records the activity the click starts without launching it, so the test
        // opens the recorded intent itself.
        AppCompatActivity more = open(nextStarted(main));
        RecyclerView list = more.findViewById(R.id.listview);
        SoundMoreFragment fragment = (SoundMoreFragment) more.getSupportFragmentManager().findFragmentById(R.id.container);
        int first = latestMore(0).content.size();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == first);

        // Pages are counted from 0, so latestMore(1) is the second page. Scrolling to the last row
        // of page 0 is what makes the list ask for it; with 20 rows first, the list scrolls to row
        // 19 and the count must reach 20 plus the second page's size.
        list.scrollToPosition(first - 1);
        Page<Sound> second = latestMore(1);
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == first + second.content.size());
        // The second page's first row must land at index first, right after page one, which shows
        // that pages are appended in order.
        assertEquals(second.content.get(0).getSoundId(), fragment.getItem(first).getSoundId());
    }

    @Test
    public void aRefreshWhileTheSecondPageIsOnItsWayShowsTheFirstPageThenTheSecond() throws Exception {
        MainActivity main = loginMember();
        openMusicTab(main);
        main.findViewById(R.id.latest_movie_more).performClick();
        refreshWhileTheSecondPageLoads(open(nextStarted(main)), latestMore(0).content, latestMore(1).content);
        // The first "more" screen is never closed; main still hosts the tab, and the next started
        // intent is read from it again.
        main.findViewById(R.id.total_more).performClick();
        refreshWhileTheSecondPageLoads(open(nextStarted(main)), newSounds(0), newSounds(1));
    }

    /**
     * Pulled to refresh, the list shows its first page again, and scrolled at once it binds no row of the emptied list. Scrolled to
     * its end, it asks its second page; pulled to refresh before that page is back, it shows the first page and then, at its end
     * again, the second.
     */
    private static void refreshWhileTheSecondPageLoads(AppCompatActivity more, List<Sound> first, List<Sound> second) throws Exception {
        RecyclerView list = more.findViewById(R.id.listview);
        Fragment fragment = more.getSupportFragmentManager().findFragmentById(R.id.container);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == first.size());
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // Scrolling one list height straight after the refresh makes the list lay out rows while
        // its data is being replaced.
        list.scrollBy(0, list.getHeight());
        Waits.until("the first page again", () -> list.getAdapter().getItemCount() == first.size());

        list.scrollToPosition(first.size() - 1);
        // getPage is reached by reflection; its turning 1 shows the second page has been asked, so
        // the refresh below lands while that reply is still on its way.
        Waits.until("the second page asked", () -> ReflectionHelpers.<Integer>callInstanceMethod(fragment, "getPage") == 1);
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // The wait uses >= because the late reply may also have been added. The exact id check
        // after settle() then fails if any row of the second page stays on top of the refreshed
        // first page.
        Waits.until("the first page again", () -> list.getAdapter().getItemCount() >= first.size());
        settle();
        assertEquals(ids(first), ids(fragment));
        list.scrollToPosition(first.size() - 1);
        Waits.until("the second page", () -> list.getAdapter().getItemCount() >= first.size() + second.size());
        // The expected rows are the first page's ids followed by the second page's ids, in that
        // order; two pages of 20 give 40 ids.
        List<Integer> both = ids(first);
        both.addAll(ids(second));
        assertEquals(both, ids(fragment));
    }

    /**
     * Keeps server order, since the assertions compare lists element by element.
     */
    private static List<Integer> ids(List<Sound> sounds) {
        List<Integer> ids = new ArrayList<>();
        for (Sound sound : sounds) ids.add(sound.getSoundId());
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(Fragment list) {
        SoundDatasourceDelegate<Sound> rows = (SoundDatasourceDelegate<Sound>) list;
        List<Sound> sounds = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) sounds.add(rows.getItem(i));
        return ids(sounds);
    }

    /**
     * blockingFirst waits for the first reply of the observable; only the page's content list is
     * kept.
     */
    private List<Sound> newSounds(int page) {
        return app.netService.newSound(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey), page)
                .blockingFirst().getResultObject().content;
    }

    private Page<Sound> latestMore(int page) {
        return app.netService.getPalmMusicMore(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey),
                SoundUrlType.latestMore, page).blockingFirst().getResultObject();
    }

    @Test
    public void aChannelShowsItsSecondPageAtItsEndAndAsksNoPagePastTheLast() throws Exception {
        MainActivity main = loginMember();
        Channel channel = TvTabTest.openTvTab(main).getChannels().get(0);
        row(main.findViewById(R.id.channel_gridview), 0).performClick();
        ChannelDetailActivity detail = open(nextStarted(main));
        ChannelDetailFragment fragment = (ChannelDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        int first = channelVideos(channel, 0).content.size();
        Waits.until("the first page", () -> fragment.getCount() == first);

        scrollToEnd(detail);
        Page<Video> second = channelVideos(channel, 1);
        Waits.until("the second page", () -> fragment.getCount() == first + second.content.size());
        assertEquals(second.content.get(0).getVideoId(), fragment.getItem(first).getVideoId());
        // After page two is shown, this is a second scroll to the end.
        scrollToEnd(detail);
        settle();
        // No page past the last may be asked: with totalPages 2, getPage must stay at 1.
        assertEquals(second.totalPages - 1, fragment.getPage());
    }

    private Page<Video> channelVideos(Channel channel, int page) {
        return app.netService.videoByChannelId(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey),
                channel.getChannelId(), page).blockingFirst().getResultObject();
    }

    /** Scrolls the channel screen to its end; Android tells scroll listeners on the next frame, which Robolectric does not draw. */
    private static void scrollToEnd(ChannelDetailActivity detail) {
        NestedScrollView view = detail.findViewById(R.id.scrollView);
        view.scrollTo(0, view.getChildAt(0).getBottom());
        // dispatchOnScrollChanged is not public SDK API, so ReflectionHelpers calls it to run the
        // screen's scroll listeners at once.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }
}
