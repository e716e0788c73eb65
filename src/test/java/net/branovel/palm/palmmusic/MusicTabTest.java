/*
 * Checks the music tab of the logged-in main screen against what the server sends. It covers every
 * section's rows, the notice pages, the best pager's five-row pages and the three total tabs. It
 * also covers the "more" list screens, score buying, opening and sharing, download progress,
 * holder reuse, and a server answer that carries no result. Values from the server are fetched
 * with app.netService using the stored token, uuid and language. They are compared with row texts
 * once lists have filled, because the views load asynchronously.
 */
package net.branovel.palm.palmmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.PalmMusicHomeDTO;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmmusic.best.BestPagerAdapter;
import net.branovel.palm.palmmusic.total.MrTotalMoreActivity;
import net.branovel.palm.palmmusic.total.MusicTotalMoreActivity;
import net.branovel.palm.palmmusic.total.ScoreTotalMoreActivity;
import net.branovel.palm.palmmusic.wordlife.PalmMusicWordLifeViewHolder;
import net.branovel.palm.score.ScoreDetailActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import palmstub.StubServer;

/** The music tab of the main screen: its sections, notices, "more" lists and scores. */
public class MusicTabTest extends AppHost {
    private MainActivity main;
    /**
     * These are kept so that tests can call netService directly with the same credentials the app
     * uses.
     */
    private String token, uuid, lang;

    @Before
    public void openMusicTab() throws Exception {
        // Every media source lasts 600000 ms and prepares after 100 ms, so a tapped sound reaches
        // the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        main = loginMember();
        openMusicTab(main);
        token = app.prefManager.getToken();
        uuid = app.prefManager.getUUID();
        lang = app.getString(R.string.languageKey);
    }

    /** The page of a ViewPager2 of the music tab, once it holds the view viewId. */
    private static View page(ViewPager2 pager, int position, int viewId) throws InterruptedException {
        // A ViewPager2's first child is its inner RecyclerView, and each page is one holder in it.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // A one-slot array lets the waiting lambda hand the found view back.
        View[] view = new View[1];
        Waits.until("page " + position, () -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
            // An unbound page, or one not yet holding the view, returns false, so the wait keeps
            // polling.
            return page != null && (view[0] = page.itemView.findViewById(viewId)) != null;
        });
        return view[0];
    }

    /** The list on a page of a ViewPager2, once it has rows. */
    private static RecyclerView pageList(ViewPager2 pager, int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) page(pager, position, R.id.listview);
        Waits.until("the rows of page " + position, () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView totalTab(int tab) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.total_tabs)).getTabAt(tab).select();
        return pageList(main.findViewById(R.id.totalViewPager), tab);
    }

    private static List<String> titles(List<Score> scores) {
        List<String> titles = new ArrayList<>();
        for (Score score : scores) titles.add(score.getTitle());
        return titles;
    }

    /** Opens the list that a button of the music tab starts; returns it once it shows the rows given. */
    private RecyclerView moreList(int button, int rows) throws Exception {
        main.findViewById(button).performClick();
        Activity more = open(nextStarted(main));
        RecyclerView list = more.findViewById(R.id.listview);
        // The count must match exactly, so a list still partly loaded is not taken.
        Waits.until("the list of " + more.getClass().getSimpleName(), () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void everySectionShowsWhatTheServerSendsAndATappedSoundGoesToThePlayer() throws Exception {
        PalmMusicHomeDTO home = musicHome();
        assertEquals(home.getTopString(), ((TextView) main.findViewById(R.id.container).findViewById(R.id.title)).getText().toString());
        assertEquals(home.getGuides().size(), ((ViewPager2) main.findViewById(R.id.noticeViewPager)).getAdapter().getItemCount());
        assertEquals(names(home.getChoice()), rowTexts(main.findViewById(R.id.choice_gridview), R.id.title));
        assertEquals(names(home.getWords()), rowTexts(main.findViewById(R.id.wordlife_gridview), R.id.title));
        assertEquals(names(home.getDailyproverbs()), rowTexts(main.findViewById(R.id.dailyproverb_gridview), R.id.title));
        assertEquals(names(home.getLatest()), rowTexts(main.findViewById(R.id.latest_gridview), R.id.title));
        List<Sound> best = home.getBest();
        // The best pager holds five sounds per page, rounded up. For example, 12 sounds give
        // (12+4)/5 = 3 pages.
        assertEquals((best.size() + 4) / 5, ((ViewPager2) main.findViewById(R.id.bestViewPager)).getAdapter().getItemCount());
        // The first best page shows the first five sounds, or all of them if there are fewer.
        assertEquals(names(best.subList(0, Math.min(5, best.size()))), rowTexts(pageList(main.findViewById(R.id.bestViewPager), 0), R.id.title));
        assertEquals(names(home.getTotal()), rowTexts(totalTab(0), R.id.title));
        assertEquals(names(home.getMr()), rowTexts(totalTab(1), R.id.title));
        assertEquals(titles(home.getScore()), rowTexts(totalTab(2), R.id.title));

        play(main.findViewById(R.id.latest_gridview), 0, home.getLatest().get(0));
    }

    @Test
    public void aNoticeOpensItsGuidePage() throws Exception {
        GuideDTO guide = musicHome().getGuides().get(0);
        page(main.findViewById(R.id.noticeViewPager), 0, R.id.item_cover).performClick();
        Activity page = open(nextStarted(main));
        // The guide page's HTML is fetched from the loaded address, and its h1 must carry the
        // guide's title.
        assertTrue(fetch(shadowOf(webViewOf(page)).getLastLoadedUrl()).contains("<h1>" + guide.getTitle() + "</h1>"));
    }

    @Test
    public void theFiveSectionMoreButtonsOpenTheirListsAndARowPlays() throws Exception {
        // Buttons and list types pair up by index.
        int[] buttons = {R.id.choice_more, R.id.wordLife_movie_more, R.id.dailyproverb_more, R.id.best_more, R.id.latest_movie_more};
        SoundUrlType[] types = {SoundUrlType.choiceMore, SoundUrlType.wordsMore, SoundUrlType.dailyproverbsMore,
                SoundUrlType.bestsMore, SoundUrlType.latestMore};
        RecyclerView list = null;
        List<Sound> sounds = null;
        for (int i = 0; i < buttons.length; i++) {
            // This is the server's page 0 for the same list type the button opens.
            sounds = app.netService.getPalmMusicMore(token, uuid, lang, types[i], 0).blockingFirst().getResultObject().content;
            list = moreList(buttons[i], sounds.size());
            // scrolled to its end, a list asks for its next page (PagingTest): its first page is the server's page 0
            assertEquals(names(sounds), rowTexts(list, R.id.title).subList(0, sounds.size()));
        }
        // The last row of the last list opened is played.
        play(list, sounds.size() - 1, sounds.get(sounds.size() - 1));
    }

    @Test
    public void totalMoreOpensTheListOfTheTabShown() throws Exception {
        // Tab order matches the order of these lists and screens.
        List<List<String>> lists = Arrays.asList(
                names(app.netService.newSound(token, uuid, lang, 0).blockingFirst().getResultObject().content),
                names(app.netService.instrumental(token, uuid, lang, 0).blockingFirst().getResultObject().content),
                titles(app.netService.getScoreList(token, uuid, lang, 0).blockingFirst().getResultObject().content));
        List<Class<?>> screens = Arrays.asList(MusicTotalMoreActivity.class, MrTotalMoreActivity.class, ScoreTotalMoreActivity.class);
        for (int tab = 0; tab < screens.size(); tab++) {
            totalTab(tab);
            RecyclerView list = moreList(R.id.total_more, lists.get(tab).size());
            // The list's context is the activity that holds it, so its class shows which screen
            // opened.
            assertEquals(screens.get(tab), list.getContext().getClass());
            assertEquals(lists.get(tab), rowTexts(list, R.id.title).subList(0, lists.get(tab).size()));
        }
    }

    @Test
    public void aScoreWithTheRightOpensItsPdfAndSharesItAndOneWithoutAsksToBuy() throws Exception {
        List<Score> scores = musicHome().getScore();
        RecyclerView list = totalTab(2);
        int free = -1, paid = -1;
        // Walking backwards leaves free and paid at the lowest index of each kind.
        for (int i = scores.size() - 1; i >= 0; i--) {
            if (scores.get(i).checkFree()) free = i;
            else paid = i;
        }
        tapRow(list, paid);
        // A score without the right shows the buy dialog instead of opening.
        assertEquals(app.getString(R.string.after_buy), dialogText());

        tapRow(list, free);
        Score score = scores.get(free);
        ScoreDetailActivity detail = open(nextStarted(main));
        // The PDF is expected in the detail screen's cache directory, named after the score title.
        File pdf = new File(detail.getCacheDir(), score.getTitle() + ".pdf");
        Waits.until("the score's PDF", pdf::exists);
        byte[] served = fetchBytes(score.getScoreUrl());
        assertArrayEquals(served, Files.readAllBytes(pdf.toPath()));
        // The FileProvider is registered under packageName + ".provider" so that the shared
        // content URI can be queried here.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().resolveContentProvider(app.getPackageName() + ".provider", PackageManager.GET_META_DATA));
        shadowOf(detail).clickMenuItem(R.id.share);
        // The started intent is a chooser, and the actual send intent is in its EXTRA_INTENT.
        Intent send = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        try (Cursor shared = app.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The provider must report the cached file's name and the served size.
            assertEquals(pdf.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(served.length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void mrDownloadProgressShowsOnTheRowOfTheSoundDownloading() throws Exception {
        List<Sound> mr = musicHome().getMr();
        // At least two rows are needed, so that a change on the last row cannot be mistaken for
        // the first.
        assertTrue(mr.size() > 1);
        RecyclerView list = totalTab(1);
        Set<Integer> changed = new HashSet<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Only the start of each changed range is recorded, so the expected set is just
                // the played row.
                changed.add(positionStart);
            }
        });
        int row = mr.size() - 1;
        play(list, row, mr.get(row));
        assertEquals(Collections.singleton(row), changed);
    }

    @Test
    public void aRowGivenASoundWithoutArtistOrImageShowsNothingOfTheLastOne() throws Exception {
        RecyclerView words = main.findViewById(R.id.wordlife_gridview);
        View row = row(words, 0);
        ImageView cover = row.findViewById(R.id.imageView);
        Waits.until("the cover", () -> cover.getDrawable() != null);
        // the holder taken again for a sound that has a name only: no artist, no image
        ((PalmMusicWordLifeViewHolder) words.getChildViewHolder(row)).display(new Gson().fromJson("{\"soundId\":99,\"soundName\":\"Bare\"}", Sound.class), 0);
        assertEquals("", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // Binding must clear the subtitle and the cover, not keep the previous sound's values.
        assertNull(cover.getDrawable());
    }

    @Test
    public void theBestPagerGivenANewListShowsItsSounds() throws Exception {
        ViewPager2 best = main.findViewById(R.id.bestViewPager);
        pageList(best, 0);
        List<Sound> other = new ArrayList<>(musicHome().getBest());
        Collections.reverse(other);
        ((BestPagerAdapter) best.getAdapter()).setArrayList(other);
        settle();
        assertEquals(names(other.subList(0, Math.min(5, other.size()))), rowTexts(pageList(best, 0), R.id.title));
    }

    @Test
    public void anAnswerWithoutAResultLeavesTheMusicTabAsItWas() throws Exception {
        List<String> choice = names(musicHome().getChoice());
        int port = Uri.parse(app.getString(R.string.baseAPI)).getPort();
        // The stub is stopped to free its port, and a plain HttpServer takes that port instead.
        server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        busy.createContext("/", exchange -> {
            // The answer has status 200 with a resultCode but no resultObject.
            byte[] answer = "{\"resultCode\":\"RC0500\",\"resultMessage\":\"Busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        busy.start();
        try {
            // the tab is paused and resumed, and asks for its sections again
            Fragment music = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Capping the fragment at STARTED and then raising it to RESUMED runs onPause and
            // onResume, which makes the tab reload.
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(music, Lifecycle.State.STARTED).commitNow();
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(music, Lifecycle.State.RESUMED).commitNow();
            settle();
        } finally {
            busy.stop(0);
            // The stub is restarted on the same port and stored back in server for the rest of the
            // test's life.
            server = StubServer.start(port);
        }
        // The choice rows must still be the ones shown before the empty answer.
        assertEquals(choice, rowTexts(main.findViewById(R.id.choice_gridview), R.id.title));
    }
}
