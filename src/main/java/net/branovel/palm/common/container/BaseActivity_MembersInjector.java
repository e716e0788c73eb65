/*
 * Static setters, one for each @Inject field of BaseActivity, that take the activity and a
 * dependency and store it in the matching public field. Each one only assigns and does no null
 * check; the methods have no required order. A field stays null until its setter runs, and a
 * second call overwrites the first value. Adding or renaming an injected field in BaseActivity
 * needs a matching setter here.
 */
package net.branovel.palm.common.container;

import dagger.android.DispatchingAndroidInjector;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.network.NoAuthService;
import net.branovel.palm.player.Player;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.VideoDao;

import okhttp3.OkHttpClient;

/**
 * Holds no state; every member is static.
 */
public final class BaseActivity_MembersInjector {

    public static void injectAndroidInjector(BaseActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        // This is what BaseActivity.androidInjector() returns.
        instance.androidInjector = androidInjector;
    }

    public static void injectVideoDao(BaseActivity instance, VideoDao videoDao) {
        instance.videoDao = videoDao;
    }

    public static void injectNetService(BaseActivity instance, NetService netService) {
        // This is the service BaseActivity.getNetService returns.
        instance.netService = netService;
    }

    public static void injectNoAuthService(BaseActivity instance, NoAuthService noAuthService) {
        instance.noAuthService = noAuthService;
    }

    public static void injectPrefManager(BaseActivity instance, PrefManager prefManager) {
        // BaseActivity reads getUUID and getToken from this PrefManager, and fragments reach them
        // through the activity.
        instance.prefManager = prefManager;
    }

    public static void injectPlayer(BaseActivity instance, Player player) {
        // This player is separate from the one injected into BaseFragment.
        instance.player = player;
    }

    public static void injectDestinationDao(BaseActivity instance, DestinationDao destinationDao) {
        instance.destinationDao = destinationDao;
    }

    public static void injectSubscriptionDao(BaseActivity instance, SubscriptionDao subscriptionDao) {
        instance.subscriptionDao = subscriptionDao;
    }

    public static void injectScoreDao(BaseActivity instance, ScoreDao scoreDao) {
        instance.scoreDao = scoreDao;
    }

    public static void injectSoundDao(BaseActivity instance, SoundDao soundDao) {
        instance.soundDao = soundDao;
    }

    public static void injectProductDao(BaseActivity instance, IAPProductDao productDao) {
        instance.productDao = productDao;
    }

    public static void injectOkHttpClient(BaseActivity instance, OkHttpClient okHttpClient) {
        instance.okHttpClient = okHttpClient;
    }

    public static void injectDownloadManager(BaseActivity instance, DownloadManager downloadManager) {
        // Stored on the activity only; fragments such as ApiFragment use their own injected
        // downloadManager.
        instance.downloadManager = downloadManager;
    }
}
