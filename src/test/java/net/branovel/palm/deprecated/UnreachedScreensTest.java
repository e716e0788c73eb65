/*
 * Each screen is started directly after logging in and checked against the answers that the server
 * gives to the same NetService calls. Fragments go into MainActivity's container through show, and
 * activities through open; ask fetches the expected data synchronously so that titles, lists and
 * URLs can be compared with what is shown. Every check polls with Waits.until, because the screens
 * fill in asynchronously. Rows are tapped through tap, which first checks the row's title, or
 * through plays, which also gives the media player fixed media info and waits for playback.
 */
package net.branovel.palm.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.album.AlbumDetailActivity;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.guide.Front;
import net.branovel.palm.guide.FrontDetailActivity;
import net.branovel.palm.guide.GuideOldFragment;
import net.branovel.palm.home.guide2.Guide2Fragment;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Album;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.music.MusicFragment;
import net.branovel.palm.music.tab.AlbumSectionFragment;
import net.branovel.palm.network.NetService;
import net.branovel.palm.video.youtube.VideoDetailActivity;
import net.branovel.palm.video.youtube.VideoDetailSeekbarActivity;
import net.branovel.palm.webview.BackableWebviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens nothing in the app opens, started as their own classes allow, logged in, against the stand-in server. */
public class UnreachedScreensTest extends AppHost {
    /**
     * Set by show; tests that call loginMember directly leave it unset and don't read it.
     */
    private MainActivity main;

    /** Logs in and shows the fragment in MainActivity's own container, where its tabs are shown. */
    private void show(BaseFragment fragment) throws Exception {
        main = loginMember();
        main.replaceFragment(fragment);
    }

    /** The server's answer to a call, as the screen's own NetService gets it. */
    private <T> T ask(Function<NetService, Observable<ResponseDTO<T>>> call) {
        // blockingFirst waits for the first emission, so the expected data is ready before the
        // screen is checked; getResultObject unwraps the response envelope.
        return call.apply(app.netService).blockingFirst().getResultObject();
    }

    private String token() {
        return app.prefManager.getToken();
    }

    private String uuid() {
        return app.prefManager.getUUID();
    }

    private String lang() {
        return app.getString(R.string.languageKey);
    }

    private static String text(View root, int id) {
        // A null root or a missing view gives null instead of throwing, so this can be polled
        // before a fragment's view exists.
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits until the list under root shows the page's rows. */
    private static RecyclerView listed(View root, List<?> page) throws InterruptedException {
        // A one-element array lets the lambda hand the found list back out, since captured locals
        // must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        // All four must hold: the list exists, is shown, holds as many items as the page, and has
        // laid out at least one child, so row lookups afterwards find views.
        Waits.until("a list of " + page.size() + " rows", () -> (list[0] = root.findViewById(R.id.listview)) != null
                && list[0].isShown() && list[0].getAdapter().getItemCount() == page.size() && list[0].getChildCount() > 0);
        return list[0];
    }

    /** Taps the row after checking that it shows the title. */
    private static void tap(RecyclerView list, int position, int titleId, String title) throws InterruptedException {
        View row = row(list, position);
        assertEquals(title, text(row, titleId));
        row.performClick();
    }

    /** Taps the sound's row and waits until the player plays that sound. */
    private void plays(RecyclerView list, Sound sound, int position) throws InterruptedException {
        // Every data source reports a 3000 ms duration and a 100 ms preparation delay, so the
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        // The sound's row shows the album name in its subtitle view, so that is what is checked
        // before tapping.
        tap(list, position, R.id.player_bottom_subtitle, sound.getAlbumName());
        waitPlaying(sound);
    }

    @Test
    public void oldVideoTabShowsTheLiveInsteadTitleListsChannelsAndOpensALockedOneOnlyWithItsPassword() throws Exception {
        show(new VideoFragment());
        GuideDTO live = ask(n -> n.getLiveInstead(token(), uuid(), lang()));
        Waits.until("the live-instead title", () -> live.getTitle().equals(text(main.getWindow().getDecorView(), R.id.live_title)));

        List<Channel> channels = ask(n -> n.channel(token(), uuid(), lang(), 0)).content;
        RecyclerView list = listed(main.findViewById(R.id.container), channels);
        // Finds the first channel that has a password; if the page had none, the index would run
        // past the end and throw.
        int locked = 0;
        while (!channels.get(locked).isHasPassword()) locked++;
        Channel channel = channels.get(locked);

        tap(list, locked, R.id.title, channel.getTitle());
        // Appending "0" to the real password gives one that differs from it, so the refusal path
        // is taken.
        answerPassword(passwordOf("channels", "channelId", channel.getChannelId()) + "0");
        Waits.until("the wrong-password message", () -> app.getString(R.string.wrong_password).equals(dialogText()));
        // A refused password must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(list, locked, R.id.title, channel.getTitle());
        answerPassword(passwordOf("channels", "channelId", channel.getChannelId()));
        Intent detail = nextStarted(main);
        assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The channel travels as the parcelable "item" extra, and the ids are compared rather than
        // the objects.
        assertEquals(channel.getChannelId(), ((Channel) detail.getParcelableExtra("item")).getChannelId());
    }

    @Test
    public void oldMusicScreenListsItsFourTabsFromTheServerAndARowPlays() throws Exception {
        MusicFragment music = new MusicFragment();
        show(music);
        // Expected pages in tab order: favorite sounds, new sounds, instrumentals, then scores;
        // each page's index in this list is its pager position.
        List<List<?>> pages = Arrays.asList(ask(n -> n.favoriteSound(token(), uuid(), lang(), 0)).content,
                ask(n -> n.newSound(token(), uuid(), lang(), 0)).content, ask(n -> n.instrumental(token(), uuid(), lang(), 0)).content,
                ask(n -> n.getScoreList(token(), uuid(), lang(), 0)).content);
        Waits.until("the tabs", () -> music.getView() != null);
        ViewPager pager = music.getView().findViewById(R.id.container);
        RecyclerView[] lists = new RecyclerView[pages.size()];
        for (int tab = 0; tab < pages.size(); tab++) {
            pager.setCurrentItem(tab);
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            Waits.until("tab " + tab, () -> page.getView() != null);
            lists[tab] = listed(page.getView(), pages.get(tab));
            Object first = pages.get(tab).get(0);
            // Sound rows show the name in player_bottom_title and score rows show the title in
            // title; endsWith lets the shown text carry a prefix before the name.
            String shown = text(lists[tab].findViewHolderForAdapterPosition(0).itemView, first instanceof Sound ? R.id.player_bottom_title : R.id.title);
            assertTrue(shown, shown.endsWith(first instanceof Sound ? ((Sound) first).getSoundName() : ((Score) first).getTitle()));
        }
        // Back to the second tab, whose list is kept in lists[1], to play its second sound at row
        // 1.
        pager.setCurrentItem(1);
        plays(lists[1], (Sound) pages.get(1).get(1), 1);
    }

    @Test
    public void albumListOpensAnAlbumWithItsSoundsAndASoundPlays() throws Exception {
        show(new AlbumSectionFragment());
        List<Album> albums = ask(n -> n.newAlbum(token(), uuid(), lang(), "", 0)).content;
        RecyclerView list = listed(main.findViewById(R.id.container), albums);
        Album album = albums.get(1);
        tap(list, 1, R.id.player_bottom_subtitle, album.getAlbumName());
        Intent intent = nextStarted(main);
        assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        AlbumDetailActivity detail = open(intent);
        assertEquals(album.getAlbumName(), detail.getTitle().toString());
        List<Sound> sounds = ask(n -> n.soundByAlbumId(token(), uuid(), lang(), "", 0, album.getAlbumId())).content;
        // The detail screen's list, under R.id.container, must match the album's first page of
        // sounds before the second sound is played.
        plays(listed(detail.findViewById(R.id.container), sounds), sounds.get(1), 1);
    }

    @Test
    public void oldGuideListOpensAFrontOnItsPageAndGuide2ShowsItsGuide() throws Exception {
        show(new GuideOldFragment());
        List<Front> fronts = ask(n -> n.front(token(), uuid(), lang(), 0)).content;
        tap(listed(main.findViewById(R.id.container), fronts), 1, R.id.title, fronts.get(1).getTitle());
        Intent intent = nextStarted(main);
        assertEquals(FrontDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The web view's last loaded URL is fetched, and the page must have the front's title as
        // its title element.
        String url = shadowOf(webViewOf(open(intent))).getLastLoadedUrl();
        assertTrue(url, fetch(url).contains("<title>" + fronts.get(1).getTitle() + "</title>"));

        // The first home guide is passed to Guide2Fragment as the "key" parcelable argument.
        GuideDTO guide = ask(n -> n.home(token(), uuid(), lang())).getGuides().get(0);
        Guide2Fragment guide2 = new Guide2Fragment();
        Bundle args = new Bundle();
        args.putParcelable("key", guide);
        guide2.setArguments(args);
        main.replaceFragment(guide2);
        // Waits for both the title and a drawable on the cover, so the image must have loaded as
        // well.
        Waits.until("the guide with its image", () -> guide.getTitle().equals(text(guide2.getView(), R.id.title))
                && ((ImageView) guide2.getView().findViewById(R.id.item_cover)).getDrawable() != null);
        assertEquals(guide.getSubtitle(), text(guide2.getView(), R.id.subtitle));
    }

    @Test
    public void oldVideoDetailScreensCueTheirVideo() throws Exception {
        loginMember();
        Video video = ask(n -> n.palmTvHome(token(), uuid(), lang())).getLatestMovies().get(0);
        // Both screens get the same video as the "item" extra; each must show its title and cue
        // it.
        for (Class<?> screen : new Class<?>[]{VideoDetailActivity.class, VideoDetailSeekbarActivity.class}) {
            Activity detail = open(new Intent(app, screen).putExtra("item", video));
            assertEquals(video.getTitle(), detail.getTitle().toString());
            Waits.until(screen.getSimpleName() + " cueing " + video.getYoutubeUrl(), () -> {
                ViewGroup frame = detail.findViewById(R.id.youtube_fragment);
                // The cue is read as the content description of the frame's first child; no child
                // yet means nothing has been cued.
                CharSequence cued = frame.getChildCount() == 0 ? null : frame.getChildAt(0).getContentDescription();
                // Passes once the description is non-empty and contained in the video's YouTube
                // URL.
                return cued != null && cued.length() > 0 && video.getYoutubeUrl().contains(cued);
            });
        }
    }

    @Test
    public void backableWebviewLoadsItsPageAndBackClosesIt() throws Exception {
        loginMember();
        String url = ask(n -> n.home(token(), uuid(), lang())).getOnair().getScheduleUrl();
        // The title goes in as "TITLE" and the URL as "META_DATA"; the screen must show the first
        // on its action bar and load the second unchanged.
        Activity page = open(new Intent(app, BackableWebviewActivity.class).putExtra("TITLE", "Schedule").putExtra("META_DATA", url));
        assertEquals("Schedule", ((AppCompatActivity) page).getSupportActionBar().getTitle());
        assertEquals(url, shadowOf(webViewOf(page)).getLastLoadedUrl());
        // Back must finish the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
