/*
 * Runs a foreground service whose custom notification shows the current sound's title, album and
 * cover, with previous, play/pause and next buttons. Clients bind and receive the service object
 * itself, then call showNotification first, because it creates the manager and builder that
 * selectToPlay and setIsPlaying reuse. Every update builds a fresh layout through makeRemoteView
 * and reposts it under the one id, replacing the notification in place. Button taps go as
 * broadcasts to AudioBroadcastReceiver, and a start command with the stop-foreground action
 * removes the notification and stops the service.
 */
package net.branovel.palm.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import net.branovel.palm.PalmApp;
import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.RxBinder;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.types.SoundType;

public class AudioControlService extends Service {

    /**
     * Binding clients get this service instance, so they call its public methods directly on the
     * same object.
     */
    private RxBinder<AudioControlService> binder = new RxBinder<AudioControlService>() {
        @Override
        public AudioControlService getService() {
            return AudioControlService.this;
        }
    };

    /**
     * Fixed per instance, in the range 1..10000 (startForeground refuses 0); for example,
     * 1700000012345 ms % 10000 + 1 = 2346.
     * startForeground and every later notify use it, so each update replaces the notification in
     * place.
     */
    private final int id = getRandomId();
    /**
     * Stays null until showNotification runs, so selectToPlay and setIsPlaying throw a
     * NullPointerException if called before it.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Kept so that setIsPlaying can refill the texts on each fresh layout; never null, because
     * selectToPlay replaces null or empty names with "".
     */
    private String title = "";
    private String subtitle = "";

    public AudioControlService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.isEmpty(action)) {
            DLog.i(getClass().getCanonicalName(), "action is empty");
            return START_STICKY;
        }

        // Only the stop-foreground action does anything; other actions fall through and the
        // service stays sticky.
        switch (action) {

            case "net.branovel.palm.notification.action.stopforeground":
                DLog.i(getClass().getCanonicalName(), "Received Stop Foreground Intent");
                // Passing true also removes the notification before the service stops itself.
                stopForeground(true);
                stopSelf();
                break;
        }
        return START_STICKY;
    }


    public void showNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String appName = getString(R.string.app_name);
        // The builder below must use this same id, or the notification would not land in the
        // channel created here.
        String channelId = appName + ".notification";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "AudioControl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("AudioControl");
            notificationChannel.setShowBadge(false);
            // A null sound makes the channel silent for every update posted to it.
            notificationChannel.setSound(null, null);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setAction("net.branovel.palm.notification.action.main");
        // NEW_TASK with CLEAR_TASK makes a tap start MainActivity in a fresh task, clearing any
        // activities already in it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent,
                0);

        RemoteViews remoteViews = makeRemoteView();

        builder = new NotificationCompat.Builder(this, channelId);
        builder.setCustomContentView(remoteViews);
        builder.setSmallIcon(R.drawable.symbol_base_02);
        builder.setContentIntent(pendingIntent);


        Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set with the ongoing flag alone, which
        // keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(id, notification);
    }


    private int getRandomId() {
        return (int) (System.currentTimeMillis() % 10000) + 1;
    }


    public void selectToPlay(SoundType media) {
        title = TextUtils.isEmpty(media.getSoundName()) ? "" : media.getSoundName();
        subtitle = TextUtils.isEmpty(media.getAlbumName()) ? "" : media.getAlbumName();

        // Each call starts from a fresh layout, so play/pause visibility goes back to the layout
        // default until setIsPlaying runs again.
        RemoteViews remoteViews = makeRemoteView();
        remoteViews.setTextViewText(R.id.player_bottom_title, title);
        remoteViews.setTextViewText(R.id.player_bottom_subtitle, subtitle);
        builder.setCustomContentView(remoteViews);

        Notification notification = builder.build();
        // The target holds this notification and id, so when the cover bitmap arrives it sets
        // item_cover and reposts under the same id, replacing the text-only version posted below.
        NotificationTarget notificationTarget =
                new NotificationTarget(getApplicationContext(),
                        R.id.item_cover,
                        remoteViews,
                        notification,
                        id);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // The cover load gives up after 3000 ms and is scaled to a square of 36 dp converted to
        // pixels.
        options.timeout(3000);
        PalmApp app = (PalmApp) getApplication();
        int size = app.dpToPixel(36);
        // The load runs asynchronously, so this returns at once and the notify below shows the
        // texts before the cover.
        Glide.with(getApplicationContext())
                .asBitmap()
                .apply(options)
                .load(media.getJacketImgUrl())
                .override(size, size)
                .into(notificationTarget);

        notificationManager.notify(id, notification);
    }


    public void setIsPlaying(boolean isPlaying) {
        RemoteViews remoteViews = makeRemoteView();
        // The fresh view keeps the texts of the sound that selectToPlay set.
        remoteViews.setTextViewText(R.id.player_bottom_title, title);
        remoteViews.setTextViewText(R.id.player_bottom_subtitle, subtitle);
        // While playing, the pause icon shows and play is hidden; while paused, the reverse.
        // INVISIBLE keeps the hidden icon's space in the layout.
        remoteViews.setViewVisibility(R.id.play, isPlaying ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pause, isPlaying ? View.VISIBLE : View.INVISIBLE);
        builder.setCustomContentView(remoteViews);
        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }


    private RemoteViews makeRemoteView() {
        // Using RemoteViews to bind custom layouts into Notification

        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.player_bottom);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("net.branovel.palm.notification.action.main");

        // All these PendingIntents use request code 0, yet they stay distinct because their
        // actions differ and the action is part of intent equality.
        Intent prevIntent = new Intent(this, AudioBroadcastReceiver.class);
        prevIntent.setAction("net.branovel.palm.notification.action.prev");
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0, prevIntent,
                0);

        Intent playIntent = new Intent(this, AudioBroadcastReceiver.class);
        playIntent.setAction("net.branovel.palm.notification.action.play");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent,
                0);

        Intent nextIntent = new Intent(this, AudioBroadcastReceiver.class);
        nextIntent.setAction("net.branovel.palm.notification.action.next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent,
                0);

        Intent closeIntent = new Intent(this, AudioControlService.class);
        closeIntent.setAction("net.branovel.palm.notification.action.stopforeground");
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        // Play and pause share one click target, and the receiver toggles through playOrPause, so
        // the button itself carries no state.
        remoteViews.setOnClickPendingIntent(R.id.play_or_pause, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.previous, prevPendingIntent);

        // Both icons are set on every fresh layout, and setIsPlaying then picks which one is
        // visible.
        remoteViews.setImageViewResource(R.id.play, R.drawable.play);
        remoteViews.setImageViewResource(R.id.pause, R.drawable.pause);

        return remoteViews;
    }

}
