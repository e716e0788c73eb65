/*
 * Tests the home tab after logging in. It compares the dashboard's guides, on-air and live views
 * with the server's home answer, and checks the word and guide lists with their "more" screens. It
 * also covers the on-air and live flows, paging in the more lists including a retry after a failed
 * request, player state around the on-air video, and guide links under an Arabic locale. Expected
 * data comes from the app's own NetService through blocking calls. Screen updates are awaited with
 * Waits.until, and started intents are taken with nextStarted and opened.
 */
package net.branovel.palm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.home.dawnword.more.WordMoreActivity;
import net.branovel.palm.home.guide2.Guide2Fragment;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.model.PalmLiveDTO;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.WordDTO;
import net.branovel.palm.player.PlayerControlCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import palmstub.StubServer;

/** The home tab: its dashboard, words, guides, on-air and Palm Live, as a user reaches them from MainActivity. */
public class HomeTabTest extends AppHost {
    /**
     * Blocking fetch of the home answer with the stored token, the stored UUID and the language
     * key; it serves as the expected data.
     */
    private Home2DTO home() {
        return app.netService.home(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey))
                .blockingFirst().getResultObject();
    }

    /** The word title and the words are checked by AppStartTest. */
    @Test
    public void dashboardShowsOnairLiveAndGuidesAsTheServerSendsThem() throws Exception {
        MainActivity main = loginMember();
        Home2DTO home = home();
        RecyclerView guides = main.findViewById(R.id.guide_viewPager);
        // The guides load asynchronously, and the count must match before row 1 is read.
        Waits.until("the guides", () -> guides.getAdapter().getItemCount() == home.getGuides().size());
        assertEquals(home.getGuides().get(1).getTitle(), titleOf(row(guides, 1)));
        OnairView onair = main.findViewById(R.id.onairView);
        assertEquals(home.getOnair().getTitle(), onair.getTitle().getText().toString());
        assertEquals(home.getOnair().getSubtitle(), onair.getSubtitle().getText().toString());
        PalmLiveView live = main.findViewById(R.id.palmLiveView);
        assertEquals(home.getLive().getTitle(), live.getTitle().getText().toString());
        // The lock icon must be visible exactly when the live has a password.
        assertEquals(home.getLive().hasPassword, live.getLockIcon().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWordOpensItsPageAndWordMoreListsTheWords() throws Exception {
        MainActivity main = loginMember();
        // Only titles are kept, since rows and pages are compared by title.
        List<String> words = home().getWords().stream().map(WordDTO::getTitle).collect(Collectors.toList());
        List<String> page = app.netService.getWordMore(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), 0).blockingFirst().getResultObject().content
                .stream().map(WordDTO::getTitle).collect(Collectors.toList());
        opensPagesAndListsMore(main, R.id.word_viewPager, words, R.id.word_more, page);
    }

    @Test
    public void aGuideOpensItsPageAndGuideMoreListsTheGuides() throws Exception {
        MainActivity main = loginMember();
        List<String> guides = home().getGuides().stream().map(GuideDTO::getTitle).collect(Collectors.toList());
        // Page 0 of the guides placed at "homeMid", which is the list the guide more screen is
        // expected to show.
        List<String> page = app.netService.getGuideMore(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), "homeMid", 0).blockingFirst().getResultObject().content
                .stream().map(GuideDTO::getTitle).collect(Collectors.toList());
        opensPagesAndListsMore(main, R.id.guide_viewPager, guides, R.id.guide_more, page);
    }

    /** Taps the home list's second row; opens the "more" list, which lists the server's page once, and taps its second row. */
    private static void opensPagesAndListsMore(MainActivity main, int listId, List<String> titles, int moreId, List<String> page)
            throws Exception {
        RecyclerView list = main.findViewById(listId);
        Waits.until("the home list", () -> list.getAdapter().getItemCount() == titles.size());
        row(list, 1).performClick();
        assertOpensPage(nextStarted(main), titles.get(1));

        main.findViewById(moreId).performClick();
        Activity more = open(nextStarted(main));
        RecyclerView rows = more.findViewById(R.id.listview);
        // Waits for at least the page's size, then settles and requires equality, so a page
        // appended twice fails here.
        Waits.until("the more list", () -> rows.getAdapter().getItemCount() >= page.size());
        settle();
        assertEquals(page.size(), rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        assertOpensPage(nextStarted(more), page.get(1));
    }

    /** The page screen shows the title and loads the server's page of that title. */
    private static void assertOpensPage(Intent intent, String title) throws Exception {
        AppCompatActivity screen = open(intent);
        assertEquals(title, screen.getSupportActionBar().getTitle());
        // The loaded URL is fetched, and the page must carry the same title as its title element.
        assertTrue(fetch(shadowOf(webViewOf(screen)).getLastLoadedUrl()).contains("<title>" + title + "</title>"));
    }

    @Test
    public void onairPlaysForAMemberAsksAGuestToSubscribeAndOpensItsSchedule() throws Exception {
        // A guest tapping the on-air title gets the subscription dialog instead.
        onairOf(login("guest@palm.test", "guest1234")).getTitle().performClick();
        assertEquals(app.getString(R.string.onair_need_subscription), dialogText());

        MainActivity main = loginMember();
        OnairView onair = onairOf(main);
        onair.getImage().performClick();
        // For a member, tapping the image starts a screen that cues the on-air URL; the more
        // button opens the schedule at its schedule URL.
        assertEquals(onair.getOnair().getOnairUrl(), cuedVideo(open(nextStarted(main))));
        onair.findViewById(R.id.more).performClick();
        Activity schedule = open(nextStarted(main));
        assertEquals(OnairScheduleActivity.class, schedule.getClass());
        assertEquals(onair.getOnair().getScheduleUrl(), shadowOf(webViewOf(schedule)).getLastLoadedUrl());
    }

    /**
     * Polls until the view holds its on-air data, because the home answer arrives after login.
     */
    static OnairView onairOf(MainActivity main) throws InterruptedException {
        OnairView onair = main.findViewById(R.id.onairView);
        Waits.until("the on-air", () -> onair.getOnair() != null);
        return onair;
    }

    @Test
    public void palmLiveRefusesAWrongPasswordOpensWithTheRightOneAndSendsAComment() throws Exception {
        MainActivity main = loginMember();
        PalmLiveDTO live = home().getLive();
        PalmLiveView view = main.findViewById(R.id.palmLiveView);
        Waits.until("the live", () -> view.getDto() != null);
        view.performClick();
        // "0000" is assumed not to be the live's password; the right one is looked up with
        // passwordOf.
        answerPassword("0000");
        Waits.until("the refusal", () -> app.getString(R.string.wrong_password).equals(dialogText()));
        view.performClick();
        answerPassword(passwordOf("lives", "id", live.getId()));
        AppCompatActivity screen = open(nextStarted(main));
        assertEquals(live.getTitle(), screen.getTitle().toString());
        assertEquals(live.getyUrl(), cuedVideo(screen));

        EditText reply = screen.findViewById(R.id.reply);
        ((EditText) screen.findViewById(R.id.department)).setText("Choir");
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.Message_is_empty), dialogText());
        reply.setText("Amen from the choir");
        screen.findViewById(R.id.sendButton).performClick();
        // The reply field is cleared once the comment is sent; the confirmation dialog follows,
        // and the live's page must then contain the comment as "(department): text".
        Waits.until("the comment sent", () -> reply.getText().length() == 0);
        assertEquals(app.getString(R.string.send_your_reply), dialogText());
        assertTrue(fetch(live.getLiveUrl()).contains("(Choir): Amen from the choir"));
    }

    @Test
    public void guideMoreListsEachPageOnceAndARowWithoutSubtitleShowsNone() throws Exception {
        // Reads the server's "data" JSON through reflection and appends 32 guides placed at
        // "homeMid", with ids 100 to 131 and a subtitle only for even i, so the odd ones give rows
        // without a subtitle.
        JsonArray guides = ReflectionHelpers.<JsonObject>getField(server, "data").getAsJsonArray("guides");
        for (int i = 0; i < 32; i++) {
            JsonObject guide = new JsonObject();
            guide.addProperty("id", 100 + i);
            guide.addProperty("title", "Guide " + i);
            if (i % 2 == 0) guide.addProperty("subtitle", "Part " + i);
            guide.add("_places", new JsonArray());
            guide.getAsJsonArray("_places").add("homeMid");
            guides.add(guide);
        }
        MainActivity main = loginMember();
        List<String> subtitles = new ArrayList<>();
        // Expected subtitles of pages 0 and 1, with a missing subtitle recorded as an empty
        // string.
        for (int page = 0; page < 2; page++) {
            for (GuideDTO guide : app.netService.getGuideMore(app.prefManager.getToken(), app.prefManager.getUUID(),
                    app.getString(R.string.languageKey), "homeMid", page).blockingFirst().getResultObject().content) {
                subtitles.add(guide.getSubtitle() == null ? "" : guide.getSubtitle());
            }
        }
        main.findViewById(R.id.guide_more).performClick();
        RecyclerView rows = open(nextStarted(main)).findViewById(R.id.listview);
        // The first page holds 30 rows; scrolling to its last row, 29, should load page 1.
        Waits.until("the first page", () -> rows.getAdapter().getItemCount() == 30);
        rows.scrollToPosition(29);
        Waits.until("the second page", () -> rows.getAdapter().getItemCount() >= subtitles.size());
        settle();
        // Equality after settle shows that page 1 was appended once; the text comparison shows
        // that rows without a subtitle display an empty one.
        assertEquals(subtitles.size(), rows.getAdapter().getItemCount());
        assertEquals(subtitles, rowTexts(rows, R.id.subtitle));
    }

    @Test
    public void wordMoreAsksAgainOnResumeForAPageWhoseRequestFailed() throws Exception {
        MainActivity main = loginMember();
        // Expected total: a full first page of 30 plus the size of page 1.
        int words = 30 + app.netService.getWordMore(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), 1).blockingFirst().getResultObject().content.size();
        main.findViewById(R.id.word_more).performClick();
        ActivityController<WordMoreActivity> more = Robolectric.buildActivity(WordMoreActivity.class, nextStarted(main)).setup();
        RecyclerView rows = more.get().findViewById(R.id.listview);
        Waits.until("the first page", () -> rows.getAdapter().getItemCount() == 30);
        // With the server stopped, the page 1 request triggered by the scroll fails.
        server.stop();
        rows.scrollToPosition(29);
        settle();
        // Restarted on the port taken from baseAPI so the app's requests reach it again, then
        // logged in again.
        server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());
        loginMember();
        // Pause followed by resume must request the failed page again; only then does the count
        // reach the expected total.
        more.pause().resume();
        Waits.until("the second page", () -> rows.getAdapter().getItemCount() == words);
    }

    @Test
    public void onairKeepsThePausedSoundPausedThroughARotationAndResumesItOnExit() throws Exception {
        // A 600,000 ms duration keeps the sound from ending during the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        MainActivity main = loginMember();
        List<Sound> choice = openMusicTab(main);
        // Starts the first choice sound in the music tab, then switches to the home tab.
        play(main.findViewById(R.id.choice_gridview), 0, choice.get(0));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_home);
        Waits.until("the home tab", () -> main.findViewById(R.id.onairView) != null);
        onairOf(main).getImage().performClick();
        ActivityController<OnairVideoDetailActivity> onair =
                Robolectric.buildActivity(OnairVideoDetailActivity.class, nextStarted(main)).setup();
        // Opening the on-air video must leave the sound paused.
        assertFalse(app.player.isPlaying());
        boolean[] resumed = new boolean[1];
        // ORs every reported state, so any resume during recreate is caught even if the sound is
        // paused again afterwards.
        PlayerControlCallback listener = isPlaying -> resumed[0] |= isPlaying;
        app.player.addPlayingStatusCallback(listener);
        onair.recreate();
        app.player.deletePlayingStatusCallback(listener);
        assertFalse(resumed[0] || app.player.isPlaying());
        // Pressing up on the on-air screen must resume the paused sound.
        shadowOf(onair.get()).clickMenuItem(android.R.id.home);
        assertTrue(app.player.isPlaying());
    }

    @Test
    public void guidePagesAreAddressedInAsciiDigitsUnderAnArabicLocaleAndAGuideCardOpensItsGuide() throws Exception {
        MainActivity main = loginMember();
        List<GuideDTO> guides = home().getGuides();
        RecyclerView list = main.findViewById(R.id.guide_viewPager);
        Waits.until("the guides", () -> list.getAdapter().getItemCount() == guides.size());
        // The default locale is saved and restored in finally so that later tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            row(list, 1).performClick();
            // With ar-EG as the default, locale-aware number formatting can produce non-ASCII
            // digits; the extra must still end in "?id=" followed by the id as plain string
            // concatenation writes it.
            assertTrue(nextStarted(main).getStringExtra("META_DATA").endsWith("?id=" + guides.get(1).getId()));
        } finally {
            Locale.setDefault(locale);
        }

        Guide2Fragment card = new Guide2Fragment();
        Bundle args = new Bundle();
        args.putParcelable("key", guides.get(0));
        card.setArguments(args);
        // Hosted by the home tab, as a guide card is
        main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().beginTransaction()
                .add(card, "guide").commitNow();
        // Clicking the card's root view must open the guide's page.
        card.getView().performClick();
        assertOpensPage(nextStarted(main), guides.get(0).getTitle());
    }
}
