/*
 * Checks three sets of rules: which users may open a video, which subscriptions open the on-air
 * and live screens, and which page addresses receive the login headers. The video rules are tested
 * directly on PurchaseCheckUtils, using users and videos parsed from short JSON strings. The other
 * two sets are tested through the running screens, with a member logged in by AppHost.
 */
package net.branovel.palm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.Map;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.model.Video;
import net.branovel.palm.player.PurchaseCheckUtils;
import net.branovel.palm.video.youtube.LiveReactionVideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules that the home tab, TV tab and video jobs rest on. */
public class HomeTvRulesTest extends AppHost {
    private static final Gson GSON = new Gson();

    /** A user as the server sends one, with the given fields (lenient JSON). */
    private static User user(String fields) {
        // Every user starts with both subscription-period fields empty, and a comma is added only
        // when there are more fields. So "" gives
        // {validSubscriptionPeriod:'',validVideoSubscriptionPeriod:''}, and "subscription:true"
        // gives the same object with ,subscription:true appended. The unquoted keys and single
        // quotes parse because Gson's fromJson(String) reads leniently.
        return GSON.fromJson("{validSubscriptionPeriod:'',validVideoSubscriptionPeriod:''" + (fields.isEmpty() ? "" : ",") + fields + "}",
                User.class);
    }

    /**
     * Returns whether the given user may open a video with this id and free flag. freeYn is passed
     * with its quotes already on, so right("", 1, "'N'") parses {videoId:1,freeYn:'N'}.
     */
    private static boolean right(String user, int videoId, String freeYn) {
        PurchaseCheckUtils utils = new PurchaseCheckUtils();
        utils.setUser(user(user));
        return utils.hasVideoRight(GSON.fromJson("{videoId:" + videoId + ",freeYn:" + freeYn + "}", Video.class));
    }

    @Test
    public void aVideoIsOpenWhenFreeBoughtToAnEmployeeOrSubscriberButSubscribersNotToS() {
        // Both cases of 'Y' and an empty flag count as free, even for a user with no rights at
        // all.
        assertTrue(right("", 1, "'Y'") && right("", 1, "'y'") && right("", 1, "''"));
        // A paid video stays closed without rights, and the plain subscription flag does not open
        // it.
        assertFalse(right("", 1, "'N'") || right("subscription:true", 1, "'N'"));
        // A purchase lists the video's id, and it opens that video whether the flag is 'N' or 'S'.
        assertTrue(right("purchasedVideoList:[{id:7}]", 7, "'N'") && right("purchasedVideoList:[{id:7}]", 7, "'S'"));
        assertFalse(right("purchasedVideoList:[{id:7}]", 8, "'N'"));
        // An employee has both period fields set, in two different letter cases. Only both
        // together open 'N' and 'S' videos, as the next assertion shows.
        String employee = "validSubscriptionPeriod:'PalmOperator',validVideoSubscriptionPeriod:'palmoperator'";
        assertTrue(right(employee, 1, "'N'") && right(employee, 1, "'S'"));
        assertFalse(right("validVideoSubscriptionPeriod:'palmoperator'", 1, "'N'"));
        assertTrue(right("videoSubscription:true", 1, "'N'"));
        // A video subscription opens 'N' videos but not 'S' ones, in either case of the letter.
        // Only the special subscription opens 'S'.
        assertFalse(right("videoSubscription:true", 1, "'S'") || right("videoSubscription:true", 1, "'s'"));
        assertTrue(right("videoSpecialSubscription:true", 1, "'S'"));
    }

    @Test
    public void onairAndLiveOpenForEitherVideoSubscriptionButNotForAMusicOne() throws Exception {
        MainActivity main = loginMember();
        OnairView onair = HomeTabTest.onairOf(main);
        PalmLiveView live = main.findViewById(R.id.palmLiveView);
        // The live view fills its DTO asynchronously, and the DTO's id is needed before the
        // password can be looked up.
        Waits.until("the live", () -> live.getDto() != null);
        // The password is read once so that the prompt can be answered under both of the logins
        // below.
        String password = passwordOf("lives", "id", live.getDto().getId());

        // The user is swapped in place on the same main screen, so the same on-air and live views
        // are clicked under each login.
        app.setCurrentUserAndLogin(user("videoSpecialSubscription:true"));
        onair.getTitle().performClick();
        assertEquals(OnairVideoDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        live.performClick();
        answerPassword(password);
        assertEquals(LiveReactionVideoDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Music subscriptions only: the on-air title shows the need-subscription dialog instead of
        // opening a screen.
        app.setCurrentUserAndLogin(user("subscription:true,soundSpecialSubscription:true"));
        onair.getTitle().performClick();
        assertEquals(app.getString(R.string.onair_need_subscription), dialogText());
        live.performClick();
        answerPassword(password);
        // The live's refusal comes only after the password is answered, so the test waits for the
        // dialog text.
        Waits.until("the live's refusal", () -> app.getString(R.string.onair_need_subscription).equals(dialogText()));
        settle();
        // settle lets pending work finish, so an activity started late would still be caught here.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pagesGetTheLoginHeadersOnlyOnTheSitesOwnSchemeHostAndPort() throws Exception {
        loginMember();
        String site = app.getString(R.string.palmSiteAddress) + "/palm/api/en/page/word?id=1";
        Map<String, String> headers = headersSentTo(site);
        assertEquals(app.prefManager.getToken(), headers.get("x-auth-token"));
        assertEquals(app.prefManager.getUUID(), headers.get("X-JLPALM-DU-Token"));
        Uri uri = Uri.parse(site);
        // Three addresses that each differ from the site in one part: the scheme (http to https),
        // the host, or the port plus one (8080 would become 8081).
        for (String other : new String[]{site.replace("http:", "https:"), site.replace(uri.getHost(), "example.invalid"),
                site.replace(":" + uri.getPort(), ":" + (uri.getPort() + 1))}) {
            Map<String, String> sent = headersSentTo(other);
            // The header map may be null when nothing extra was sent, and that also counts as no
            // token.
            assertFalse(other, sent != null && sent.containsKey("x-auth-token"));
        }
    }

    /** The headers WordDetailActivity sends with the page it is given, which it loads. */
    private Map<String, String> headersSentTo(String url) {
        // META_DATA carries the page address and TITLE the bar title.
        Intent intent = new Intent(app, WordDetailActivity.class).putExtra("TITLE", "Page").putExtra("META_DATA", url);
        WordDetailActivity screen = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        // The URL is checked first, so the headers read next belong to this load.
        assertEquals(url, shadowOf(webViewOf(screen)).getLastLoadedUrl());
        return shadowOf(webViewOf(screen)).getLastAdditionalHttpHeaders();
    }
}
