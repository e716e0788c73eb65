/*
 * Turns the notification's previous, play and next button broadcasts into calls on the app's
 * player, which is looked up once from the application context and then cached. A broadcast with
 * no action or an unknown action does nothing, and so does one that arrives while the application
 * is not a PalmApp.
 */
package net.branovel.palm.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.branovel.palm.PalmApp;

public class AudioBroadcastReceiver extends BroadcastReceiver {

    private PalmApp app;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (app == null && context.getApplicationContext() instanceof PalmApp) {
            app = (PalmApp) context.getApplicationContext();
        }
        if (app == null) return;

        final String action = intent.getAction();

        if (TextUtils.isEmpty(action)) return;

        // These action strings must match the ones AudioControlService puts on each button's
        // PendingIntent.
        switch (action) {
            case "net.branovel.palm.notification.action.play":
                app.player.playOrPause();
                break;
            case "net.branovel.palm.notification.action.prev":
                app.player.previous();
                break;
            case "net.branovel.palm.notification.action.next":
                app.player.next();
                break;

            default:
                break;
        }
    }

}
