package net.branovel.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Home2DTO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app as Android starts it: PalmApp, the launcher SplashActivity, then login and the main screen. */
public class AppStartTest extends AppHost {
    @Test
    public void splashRegistersAndOpensLoginAndLoginOpensTheHomeTabWithTheHomeDocument() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // the stand-in knows the device that the splash registered: its login answers "ok", not "RC0105"
        assertEquals("ok", ((BaseActivity) splash).noAuthService.login(app.prefManager.getUUID(),
                app.getString(R.string.languageKey), "member@palm.test", "palm1234").blockingFirst().getResultCode());

        Activity login = typeLogin("member@palm.test", "palm1234");
        Intent toMain = nextStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("Mary", app.getCurrentUser().getNickName());

        Activity main = open(toMain);
        Home2DTO home = app.netService.home(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject();
        RecyclerView words = main.findViewById(R.id.word_viewPager);
        Waits.until("the home document's words", () -> words.getAdapter().getItemCount() == home.getWords().size());
        assertTrue(home.getWords().size() > 0);
        TextView wordTitle = main.findViewById(R.id.wordView).findViewById(R.id.title);
        assertEquals(home.getWordTitle().getTitle(), wordTitle.getText().toString());
    }
}
