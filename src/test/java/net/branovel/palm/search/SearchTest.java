/*
 * Drives the search screen end to end: it logs in, opens search from the main toolbar menu, types
 * a keyword and presses search, then checks each of the four pager tabs against the same four
 * searches made directly on the network service. It then taps rows from the results. A video and a
 * score must start their detail screens carrying the tapped item, and a song must start the app's
 * shared player. Last, an empty keyword must empty every tab. The tab helper moves the pager to a
 * position and waits for that fragment's view before handing back its list.
 */
package net.branovel.palm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.Video;
import net.branovel.palm.network.NetService;
import net.branovel.palm.score.ScoreDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Search from the main toolbar: one keyword for the video, song, MR and score tabs, and acting on the results. */
public class SearchTest extends AppHost {
    @Test
    public void aKeywordFillsTheFourTabsAndAVideoASongAndAScoreFromThemOpenOrPlay() throws Exception {
        // Gives every media source a duration of 3000 ms and a preparation delay of 100 ms in the
        // shadow player, so the song tapped later can prepare and start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        MainActivity main = login("operator@palm.test", "oper1234");
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = open(nextStarted(main));
        EditText keyword = search.findViewById(R.id.keyword);
        keyword.setText("evening");
        search.findViewById(R.id.search).performClick();

        // The expected lists use the same token, device id and language as the screen, at page 0,
        // so each tab should hold exactly the first page of its own search.
        NetService net = app.netService;
        String token = app.prefManager.getToken(), device = app.prefManager.getUUID(), language = app.getString(R.string.languageKey);
        List<Video> videos = net.searchVideo(token, device, language, "evening", 0).blockingFirst().getResultObject().content;
        List<Sound> songs = net.searchMusic(token, device, language, "evening", 0).blockingFirst().getResultObject().content;
        List<Sound> mrs = net.searchAccompaniment(token, device, language, "evening", 0).blockingFirst().getResultObject().content;
        List<Score> scores = net.searchScore(token, device, language, "evening", 0).blockingFirst().getResultObject().content;
        // The array order must match the pager: 0 videos, 1 songs, 2 MR, 3 scores, because the
        // loop index is both the tab position and the index here.
        List<?>[] expected = {videos, songs, mrs, scores};
        for (int tab = 0; tab < expected.length; tab++) {
            RecyclerView list = tab(search, tab);
            int size = expected[tab].size();
            // The results arrive asynchronously, so the count is polled. The size > 0 check that
            // follows keeps a 0 == 0 match from passing silently.
            Waits.until("tab " + tab + " with " + size + " results", () -> list.getAdapter().getItemCount() == size);
            assertTrue(size > 0);
        }

        tapRow(tab(search, 0), 0);
        Intent video = nextStarted(search);
        assertEquals(videos.get(0).getVideoId(), video.<Video>getParcelableExtra("item").getVideoId());
        tapRow(tab(search, 1), 0);
        // A song starts no activity, so the check goes through the app's player and compares sound
        // ids.
        Waits.until("the first song playing", () -> app.player.isPlaying() && app.player.getCurrentSound().getSoundId() == songs.get(0).getSoundId());
        tapRow(tab(search, 3), 0);
        Intent score = nextStarted(search);
        assertEquals(ScoreDetailActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(scores.get(0).getScoreId(), score.<Score>getParcelableExtra("item").getScoreId());

        // The tabs are checked right after the click, with no wait, so clearing them is expected
        // to happen synchronously.
        keyword.setText("");
        search.findViewById(R.id.search).performClick();
        for (int tab = 0; tab < expected.length; tab++) assertEquals(0, tab(search, tab).getAdapter().getItemCount());
    }

    /** The result list of the tab, shown as the user swipes to it. */
    private static RecyclerView tab(SearchActivity search, int position) throws InterruptedException {
        // The pager is moved first so that it creates the fragment's view. The fragment the
        // adapter returns for that position is then polled until it has a view.
        ViewPager pager = search.findViewById(R.id.container);
        pager.setCurrentItem(position);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        Waits.until("tab " + position, () -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.listview);
    }
}
