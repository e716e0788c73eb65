/*
 * Feeds push intents straight into PalmMessagingService, as the push service would deliver them.
 * One test sends a message and checks the notification it posts and the intent that notification
 * opens. The other sends a new token and checks that it reaches the server for the logged-in user.
 */
package net.branovel.palm.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.branovel.palm.AppHost;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push as the push service delivers it to the app's messaging service: a message, and a new token. */
public class PushTest extends AppHost {
    @Test
    public void aMessageShowsANotificationThatOpensMainWithThePushAction() throws Exception {
        // Logs in through the login screen itself, and consumes the activity it starts.
        nextStarted(typeLogin("member@palm.test", "palm1234"));
        // gcm.n.title and gcm.n.body are the notification keys of an FCM data intent.
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.title", "Rehearsal").putExtra("gcm.n.body", "Tonight at 7"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the message does not post a second one.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Android shows nothing on a channel of importance NONE (a blocked channel)
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel(shown.getChannelId()).getImportance());
        assertEquals("Rehearsal", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight at 7", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent toMain = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("net.branovel.palm.push.notification.action", toMain.getAction());
        MainActivity main = open(toMain);
        // Once MainActivity has been opened with the push action, the test expects its intent's
        // action to be reset to an empty string.
        assertEquals("", main.getIntent().getAction());
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        loginMember();
        // The member has no push token on the server before the new token arrives.
        assertFalse(serverUser().isHasPushToken());
        receive(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-token-1"));
        // The upload runs asynchronously, so the test polls the server's user until the flag turns
        // on.
        Waits.until("the token on the server", () -> serverUser().isHasPushToken());
    }

    private static void receive(Intent intent) {
        // create() then startCommand(flags 0, startId 1) delivers the intent through
        // onStartCommand, as a real service start would.
        Robolectric.buildService(PalmMessagingService.class, intent).create().startCommand(0, 1);
    }
}
