package net.branovel.palm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.notify.AudioControlService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import palmstub.StubServer;

/**
 * The host's part of a test: the stand-in server on the port of R.string.baseAPI, the player's service bound as
 * Android binds it, and the screens started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected StubServer server;
    protected PalmApp app;

    @Before
    public void startHost() throws Exception {
        app = (PalmApp) RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.baseAPI)).getPort());
        // Android creates the player's service when a screen binds it.
        AudioControlService service = Robolectric.setupService(AudioControlService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioControlService.class), service.onBind(null));
    }

    @After
    public void stopHost() {
        server.stop();
        Glide.tearDown();
    }

    /** The screen that the activity started next. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        Waits.until("the next screen of " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on LoginActivity as a user does; returns the LoginActivity, whose next screen is MainActivity when accepted. */
    public static LoginActivity typeLogin(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as the user and opens the MainActivity the login starts. */
    public static MainActivity login(String id, String password) throws Exception {
        return open(nextStarted(typeLogin(id, password)));
    }

    public static MainActivity loginMember() throws Exception {
        return login("member@palm.test", "palm1234");
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
