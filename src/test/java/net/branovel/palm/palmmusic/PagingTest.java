package net.branovel.palm.palmmusic;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.channel.ChannelDetailFragment;
import net.branovel.palm.main.MainActivity;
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
        MainActivity main = loginMember();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_music);
        Waits.until("the music tab", () -> main.findViewById(R.id.latest_movie_more) != null);
        main.findViewById(R.id.latest_movie_more).performClick();
        AppCompatActivity more = open(nextStarted(main));
        RecyclerView list = more.findViewById(R.id.listview);
        SoundMoreFragment fragment = (SoundMoreFragment) more.getSupportFragmentManager().findFragmentById(R.id.container);
        int first = latestMore(0).content.size();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == first);

        list.scrollToPosition(first - 1);
        Page<Sound> second = latestMore(1);
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == first + second.content.size());
        assertEquals(second.content.get(0).getSoundId(), fragment.getItem(first).getSoundId());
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
        scrollToEnd(detail);
        settle();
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
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }
}
