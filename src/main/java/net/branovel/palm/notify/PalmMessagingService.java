/*
 * Receives Firebase Cloud Messaging pushes and shows each one that carries a notification payload
 * as a local notification that opens MainActivity. When Firebase issues a new registration token,
 * the service sends it to the server along with the previously stored token, the device UUID and
 * the language key, and logs the outcome. Notifications use a channel whose id is the app name.
 * Every message handled by one service instance posts under the same id, so a later notification
 * replaces an earlier one.
 */
package net.branovel.palm.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.PalmApp;
import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.dto.ResponseDTO;

public class PalmMessagingService extends FirebaseMessagingService {

    private static final String TAG = PalmMessagingService.class.getSimpleName();

    /**
     * Fixed per instance and in the range 0..9999; for example, 1700000012345 % 10000 = 2345.
     */
    private final int id = getRandomId();
    private final CompositeDisposable subscription = new CompositeDisposable();

    // TODO: 공통 클래스로
    private int getRandomId() {
        return (int) (System.currentTimeMillis() % 10000);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        final RemoteMessage.Notification notification = remoteMessage.getNotification();

        DLog.i(TAG, "onMessageReceived: " + remoteMessage);

        // Data-only messages carry no notification payload
        if (notification == null) return;

        setNotification(notification);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        DLog.i(TAG, "token = " + newToken);

        // Without a PalmApp there is no preference store or network service to use, so the new
        // token is only logged.
        if (!(getApplication() instanceof PalmApp)) return;

        final PalmApp app = (PalmApp) getApplication();
        String token = app.prefManager.getToken();
        String uuid = app.prefManager.getUUID();
        String languageKey = getString(R.string.languageKey);
        // Sends the stored token, the UUID and the language key alongside the new token. The
        // call runs on io, and results come back on the main thread.
        Observable<ResponseDTO<Boolean>> observe = app.netService.addToken(token, uuid, languageKey, newToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        // The observer is kept in subscription. The server's reply value is not examined, and only
        // an error or completion is logged.
        subscription.add(observe.subscribeWith(new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> booleanResponseDTO) {

            }

            @Override
            public void onError(Throwable e) {
                DLog.e("InstanceIDService", e.getMessage());
            }

            @Override
            public void onComplete() {
                DLog.e("InstanceIDService", "complete:" + newToken);
            }
        }));
    }


    private void setNotification(RemoteMessage.Notification notification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String appName = getString(R.string.app_name);
        String channelId = getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The constructor takes the id first and then the name, so the app name is the channel
            // id and the default channel string is its visible name. The builder below uses the
            // app name so that the two match.
            NotificationChannel notificationChannel = new NotificationChannel(appName, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelId);
            notificationChannel.setShowBadge(false);
            // The channel has no sound, so on O and later the sound given to the builder is not
            // played.
            notificationChannel.setSound(null, null);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setAction("net.branovel.palm.push.notification.action");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT updates the existing PendingIntent for this intent and request code
        // 0 instead of making another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        {

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder extendedNotificationBuilder = new NotificationCompat.Builder(this, appName);
            extendedNotificationBuilder = new NotificationCompat.Builder(this, appName);
            // setSmallIcon is called twice; each builder setter overwrites the previous value, so
            // the launcher icon is the one used.
            NotificationCompat.Builder notificationBuilder = extendedNotificationBuilder
                    .setSmallIcon(R.drawable.symbol_base_02)
                    .setSound(sound)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setContentIntent(pendingIntent);

            notificationManager.notify(id, notificationBuilder.build());
        }

    }
}
