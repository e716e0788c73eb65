/*
 * Robolectric tests of app start-up against StubServer, each one driving the screens as a user
 * would. They cover splash registration and the version check, login with good, empty and wrong
 * input, a saved session, a rejected token or user, and the version check again after the
 * background. The AppHost helpers build activities, read the next started intent and wait on the
 * main looper. publishNewerBuild restarts the server with changed data, and refuseUser gives one
 * screen a NetService proxy whose getUser answers with a refusal.
 */
package net.branovel.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.network.NetService;
import net.branovel.palm.palmtv.TvTabTest;
import net.branovel.palm.video.VideoType;
import net.branovel.palm.video.youtube.VideoDetailInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import palmstub.StubServer;

/** The app as Android starts it: PalmApp, the launcher SplashActivity, then login and the main screen; and back to login. */
public class AppStartTest extends AppHost {
    @Test
    public void splashRegistersAndOpensLoginAndLoginOpensTheHomeTabWithTheHomeDocument() throws Exception {
        // setup runs create, start and resume, so the splash begins its work here.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // the stand-in knows the device that the splash registered: its login answers "ok", not "RC0105"
        assertEquals("ok", ((BaseActivity) splash).noAuthService.login(app.prefManager.getUUID(),
                app.getString(R.string.languageKey), "member@palm.test", "palm1234").blockingFirst().getResultCode());

        Activity login = typeLogin("member@palm.test", "palm1234");
        Intent toMain = nextStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The login sets the current user before MainActivity is created, so the nickname can be
        // checked before open.
        assertEquals("Mary", app.getCurrentUser().getNickName());

        Activity main = open(toMain);
        // The test fetches the same home document itself, so the count and word title can be
        // compared with what the screen shows.
        Home2DTO home = app.netService.home(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject();
        RecyclerView words = main.findViewById(R.id.word_viewPager);
        // The adapter fills asynchronously, so the count is awaited rather than asserted at once.
        Waits.until("the home document's words", () -> words.getAdapter().getItemCount() == home.getWords().size());
        // Without this, an empty words list would pass, because both counts would be 0.
        assertTrue(home.getWords().size() > 0);
        TextView wordTitle = main.findViewById(R.id.wordView).findViewById(R.id.title);
        assertEquals(home.getWordTitle().getTitle(), wordTitle.getText().toString());
    }

    @Test
    public void anOutdatedBuildGetsTheUpdatePrompt() throws Exception {
        // The server must already demand a newer build when the splash asks for the minimum.
        publishNewerBuild();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String update = app.getString(R.string.need_to_update);
        Waits.until("the update prompt", () -> update.equals(dialogText()));
        confirmDialog();
        // Confirming the prompt should start a VIEW intent on the market URL for this package.
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
    }

    @Test
    public void aSavedLoginOpensMainAndSendsThePushTokenTheUserLacks() throws Exception {
        nextStarted(typeLogin("member@palm.test", "palm1234"));
        // The first login saved a token, and the server's user starts without a push token.
        assertFalse(serverUser().isHasPushToken());

        // A second splash finds the saved login and goes straight to main, then sends the missing
        // push token later, hence the wait.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        Waits.until("the push token on the server", () -> serverUser().isHasPushToken());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordEvenWithAnEarlierUsersTokenSaved() throws Exception {
        // This leaves a valid token saved, so the refusals below cannot succeed by reusing it.
        loginMember();
        typeLogin("", "guest1234");
        // An empty field is refused with a toast naming that field.
        assertEquals(app.getString(R.string.email_id), ShadowToast.getTextOfLatestToast());
        typeLogin("guest@palm.test", "");
        assertEquals(app.getString(R.string.password), ShadowToast.getTextOfLatestToast());

        LoginActivity login = typeLogin("guest@palm.test", "wrong1234");
        // The message a wrong password gets is asked from the server directly, so the dialog is
        // compared with the server's own wording.
        String refusal = login.noAuthService.login(app.prefManager.getUUID(), app.getString(R.string.languageKey),
                "guest@palm.test", "wrong1234").blockingFirst().getResultMessage();
        Waits.until("the refusal", () -> refusal.equals(dialogText()));
        // Letting late answers arrive, the refusal must still be showing and no screen may have
        // started.
        settle();
        assertEquals(refusal, dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aBadSavedTokenShowsTheLogoutReasonsAndLeadsToLogin() throws Exception {
        Intent toMain = nextStarted(typeLogin("member@palm.test", "palm1234"));
        // The prefix turns the saved token into one the server refuses, while MainActivity still
        // opens with it.
        app.prefManager.setToken("expired-" + app.prefManager.getToken());
        MainActivity main = open(toMain);
        String reasons = app.getString(R.string.logout_reasons);
        Waits.until("the logout reasons", () -> reasons.equals(dialogText()));
        confirmDialog();
        // Confirming the reasons dialog must lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void mainChecksTheVersionAgainAfterTheBackground() throws Exception {
        publishNewerBuild();
        Intent toMain = nextStarted(typeLogin("member@palm.test", "palm1234"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Stopping the only screen is one half of going to the background; the process lifecycle
        // below is the other.
        main.pause().stop();
        // the process lifecycle as Android reports it when the app's last screen stops
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Going to STARTED first means CREATED is reached by moving down, so observers get ON_STOP
        // rather than ON_CREATE.
        process.setCurrentState(Lifecycle.State.STARTED);
        process.setCurrentState(Lifecycle.State.CREATED);

        // Coming back to the foreground must run a second version check, which now finds the newer
        // minimum build.
        main.restart().resume();
        String update = app.getString(R.string.need_to_update);
        Waits.until("the update prompt", () -> update.equals(dialogText()));
    }

    @Test
    public void aUserTheServerRefusesGetsTheLoginScreenOnlyAndTheLoginStaysOpen() throws Exception {
        nextStarted(typeLogin("member@palm.test", "palm1234"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The proxy replaces netService after setup, so only calls made after this point get the
        // refusal.
        refuseUser(splash.get());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        // Settling, then finding no next start, shows that a refused user gets LoginActivity only,
        // with no MainActivity after it.
        settle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        refuseUser(login);
        // The old token is kept so that a new one shows the login request was accepted.
        String token = app.prefManager.getToken();
        ((EditText) login.findViewById(R.id.password)).setText("palm1234");
        login.findViewById(R.id.login).performClick();
        Waits.until("the new token", () -> !token.equals(app.prefManager.getToken()));
        settle();
        // Even with a new token, getUser refuses, so the login screen must stay open and start
        // nothing.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFirstRegistrationThatFailsIsMadeAgainOnTheNextLaunch() throws Exception {
        // With the server down, the splash's registration fails and the saved UUID is cleared.
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Waits.until("the failed registration forgotten", () -> TextUtils.isEmpty(app.prefManager.getUUID()));
        // Restarted on the port from R.string.baseAPI, so the app's URLs still reach it.
        server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());

        // The next launch must register again before it reaches its next screen.
        BaseActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        nextStarted(splash);
        // the stand-in knows the device now: its login answers "ok", not "RC0105"
        assertEquals("ok", splash.noAuthService.login(app.prefManager.getUUID(), app.getString(R.string.languageKey),
                "member@palm.test", "palm1234").blockingFirst().getResultCode());
    }

    @Test
    public void aVideoWhoseTypeOpensNothingLeavesTheNextVideoTapWorking() throws Exception {
        MainActivity main = loginMember();
        List<Video> videos = app.netService.palmTvHome(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey))
                .blockingFirst().getResultObject().getLatestMovies().stream().filter(TvTabTest::opensForMember).collect(Collectors.toList());
        // Two latest videos a member can open; the first is changed to type v with an empty
        // YouTube URL.
        Video nothing = videos.get(0), next = videos.get(1);
        nothing.setType(VideoType.v);
        nothing.setYoutubeUrl("");
        // Selecting the first must not block later taps, so the second must start a screen that
        // carries it under "item".
        main.selectVideoType(nothing);
        main.selectVideoType(next);
        Intent shown = nextStarted(main);
        assertEquals(next.getTitle(), ((Video) shown.getParcelableExtra("item")).getTitle());
    }

    /** The screen's user check gets the answer of a server that refuses the user. */
    private static void refuseUser(BaseActivity screen) {
        // The original service keeps answering every method except getUser.
        NetService service = screen.netService;
        // Gson builds the refusal from JSON, in the same shape as a server answer.
        ResponseDTO<?> refusal = new Gson().fromJson("{\"resultCode\":\"RC0404\",\"resultMessage\":\"No such user.\"}", ResponseDTO.class);
        // A dynamic proxy over the NetService interface: getUser returns the refusal as an
        // Observable, and every other call goes to the saved service.
        screen.netService = (NetService) Proxy.newProxyInstance(NetService.class.getClassLoader(), new Class<?>[]{NetService.class},
                (proxy, method, args) -> method.getName().equals("getUser") ? Observable.just(refusal) : method.invoke(service, args));
    }

    /** The stand-in server starts again with a minimum build above this app's build. */
    private void publishNewerBuild() throws Exception {
        // Reads the same data file that the server started with.
        JsonObject data = data();
        int build = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // One above the installed versionCode (a build of 42 demands 43), so this build counts as
        // outdated.
        data.getAsJsonObject("minBuildNumber").addProperty("android", build + 1);
        Path file = Files.createTempFile("server-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The server reads its data file when it starts, so it is stopped and started again with
        // the property pointing at the temp file.
        server.stop();
        System.setProperty("palmstub.data", file.toString());
        try {
            server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());
        } finally {
            // Cleared and deleted even if start fails, so later starts read the default data file
            // again.
            System.clearProperty("palmstub.data");
            Files.delete(file);
        }
    }
}
