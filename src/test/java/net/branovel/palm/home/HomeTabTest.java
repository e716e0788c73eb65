package net.branovel.palm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.stream.Collectors;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.model.PalmLiveDTO;
import net.branovel.palm.model.WordDTO;

import org.junit.Test;

/** The home tab: its dashboard, words, guides, on-air and Palm Live, as a user reaches them from MainActivity. */
public class HomeTabTest extends AppHost {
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
        Waits.until("the guides", () -> guides.getAdapter().getItemCount() == home.getGuides().size());
        assertEquals(home.getGuides().get(1).getTitle(), titleOf(row(guides, 1)));
        OnairView onair = main.findViewById(R.id.onairView);
        assertEquals(home.getOnair().getTitle(), onair.getTitle().getText().toString());
        assertEquals(home.getOnair().getSubtitle(), onair.getSubtitle().getText().toString());
        PalmLiveView live = main.findViewById(R.id.palmLiveView);
        assertEquals(home.getLive().getTitle(), live.getTitle().getText().toString());
        assertEquals(home.getLive().hasPassword, live.getLockIcon().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWordOpensItsPageAndWordMoreListsTheWords() throws Exception {
        MainActivity main = loginMember();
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
        List<String> page = app.netService.getGuideMore(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), "homeMid").blockingFirst().getResultObject().content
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
        assertTrue(fetch(shadowOf(webViewOf(screen)).getLastLoadedUrl()).contains("<title>" + title + "</title>"));
    }

    @Test
    public void onairPlaysForAMemberAsksAGuestToSubscribeAndOpensItsSchedule() throws Exception {
        onairOf(login("guest@palm.test", "guest1234")).getTitle().performClick();
        assertEquals(app.getString(R.string.onair_need_subscription), dialogText());

        MainActivity main = loginMember();
        OnairView onair = onairOf(main);
        onair.getImage().performClick();
        assertEquals(onair.getOnair().getOnairUrl(), cuedVideo(open(nextStarted(main))));
        onair.findViewById(R.id.more).performClick();
        Activity schedule = open(nextStarted(main));
        assertEquals(OnairScheduleActivity.class, schedule.getClass());
        assertEquals(onair.getOnair().getScheduleUrl(), shadowOf(webViewOf(schedule)).getLastLoadedUrl());
    }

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
        Waits.until("the comment sent", () -> reply.getText().length() == 0);
        assertEquals(app.getString(R.string.send_your_reply), dialogText());
        assertTrue(fetch(live.getLiveUrl()).contains("(Choir): Amen from the choir"));
    }
}
