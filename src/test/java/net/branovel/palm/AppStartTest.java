package net.branovel.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.notify.AudioControlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import palmstub.StubServer;

/** The app as Android starts it: PalmApp, the launcher SplashActivity, then login and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());
        // The host's part: Android creates the player's service when a screen binds it.
        AudioControlService service = Robolectric.setupService(AudioControlService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioControlService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        Waits.until("the next screen of " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashRegistersAndOpensLoginAndLoginOpensTheHomeTabWithTheHomeDocument() throws Exception {
        PalmApp app = (PalmApp) RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // the stand-in knows the device that the splash registered: its login answers "ok", not "RC0105"
        assertEquals("ok", ((BaseActivity) splash).noAuthService.login(app.prefManager.getUUID(),
                app.getString(R.string.languageKey), "member@palm.test", "palm1234").blockingFirst().getResultCode());

        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.id)).setText("member@palm.test");
        ((EditText) login.findViewById(R.id.password)).setText("palm1234");
        login.findViewById(R.id.login).performClick();
        Intent toMain = nextStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("Mary", app.getCurrentUser().getNickName());

        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Home2DTO home = app.netService.home(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject();
        RecyclerView words = main.findViewById(R.id.word_viewPager);
        Waits.until("the home document's words", () -> words.getAdapter().getItemCount() == home.getWords().size());
        assertTrue(home.getWords().size() > 0);
        TextView wordTitle = main.findViewById(R.id.wordView).findViewById(R.id.title);
        assertEquals(home.getWordTitle().getTitle(), wordTitle.getText().toString());
    }
}
