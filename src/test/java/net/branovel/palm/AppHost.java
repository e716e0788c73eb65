package net.branovel.palm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.notify.AudioControlService;
import net.branovel.palm.sidemenu.SideMenuActivity;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.model.PalmMusicHomeDTO;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.player.Player;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.repository.entity.SoundRealm;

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

    /** Runs the main looper a while longer, so that answers still on their way arrive. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        Waits.until("answers on their way", () -> System.currentTimeMillis() > end);
    }

    /** The list's row at the position, once the list shows it (a user taps it with performClick). */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        Waits.until("row " + position, () -> (row[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return row[0].itemView;
    }

    /** The text of the row's R.id.title. */
    public static String titleOf(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** Types the password into the password dialog shown last and confirms it. */
    public static void answerPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The video that the screen's player ("player_fragment") was cued with. */
    public static String cuedVideo(AppCompatActivity screen) throws InterruptedException {
        CharSequence[] id = new CharSequence[1];
        Waits.until("the cued video", () -> {
            Fragment player = screen.getSupportFragmentManager().findFragmentByTag("player_fragment");
            View view = player == null ? null : player.getView();
            return view != null && (id[0] = view.getContentDescription()) != null;
        });
        return id[0].toString();
    }

    /** The web view that a page screen put in its R.id.webView frame. */
    public static WebView webViewOf(Activity screen) {
        return (WebView) ((FrameLayout) screen.findViewById(R.id.webView)).getChildAt(0);
    }

    /** The password that the stand-in's data file keeps for the item, as its owner would tell a user. */
    public static String passwordOf(String list, String idKey, int id) throws IOException {
        for (JsonElement item : data().getAsJsonArray(list))
            if (item.getAsJsonObject().get(idKey).getAsInt() == id) return item.getAsJsonObject().get("_password").getAsString();
        throw new AssertionError("no " + list + " " + id);
    }

    /** The body of the page at the URL, as the server sends it. */
    public static String fetch(String url) throws IOException {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    /** The file at the URL, as the server sends it. */
    public static byte[] fetchBytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps the positive button of the dialog shown last (the dialog hands the tap on through the main looper). */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged-in user as the stand-in server has it now. */
    public static User serverUser() {
        PalmApp app = PalmApp.instance;
        return app.netService.getUser(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject();
    }

    /** Opens the side menu from the main screen's toolbar, as a user does. */
    public static SideMenuActivity sideMenu(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        return open(nextStarted(main));
    }

    /** The stand-in server's data file, as StubServer.start reads it. */
    public static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("palmstub.data",
                "stubs/data/server-data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The music home document as the server sends it to the logged-in user. */
    public static PalmMusicHomeDTO musicHome() {
        PalmApp app = PalmApp.instance;
        return app.netService.getPalmMusicHome(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject();
    }

    /** Opens the music tab of the main screen and waits for its sections; returns the server's choice section. */
    public static List<Sound> openMusicTab(MainActivity main) throws InterruptedException {
        PalmMusicHomeDTO home = musicHome();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_music);
        Waits.until("the music sections", () -> main.findViewById(R.id.choice_gridview) != null
                && ((RecyclerView) main.findViewById(R.id.choice_gridview)).getAdapter().getItemCount() == home.getChoice().size());
        return home.getChoice();
    }

    public static void tapRow(RecyclerView list, int position) throws InterruptedException {
        row(list, position).performClick();
    }

    /** Taps a row that holds a sound and waits until the player plays it. */
    public static void play(RecyclerView list, int position, SoundType sound) throws InterruptedException {
        tapRow(list, position);
        waitPlaying(sound);
    }

    public static void waitPlaying(SoundType sound) throws InterruptedException {
        Player player = PalmApp.instance.player;
        Waits.until(sound.getSoundName() + " to play", () -> player.isPlaying() && player.getCurrentSound().getSoundId() == sound.getSoundId());
    }

    /** Picks an item of the list dialog shown last. */
    public static void pickDialogItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** The text that each row of a list shows in its view textId. */
    public static List<String> rowTexts(RecyclerView list, int textId) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static List<String> names(List<? extends SoundType> sounds) {
        List<String> names = new ArrayList<>();
        for (SoundType sound : sounds) names.add(sound.getSoundName());
        return names;
    }

    /** The ids of the sounds in the logged-in user's stored playlist. */
    public static Set<Integer> storedPlaylist() {
        PlaylistManager manager = PalmApp.instance.playlistManager;
        long id = manager.dao.findByUserId(PalmApp.instance.prefManager.getUserId()).subscribeOn(Schedulers.io()).blockingGet().playlistId;
        Set<Integer> songs = new HashSet<>();
        for (SoundRealm song : manager.playlistWithUserDao.findByPlaylistId(id).subscribeOn(Schedulers.io()).blockingGet().getSongs()) {
            songs.add(song.getSoundId());
        }
        return songs;
    }
}
