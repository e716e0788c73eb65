/*
 * Static setters, one for each @Inject field of BaseFragment, that store the given dependency on
 * the given fragment. They hold no state and do no checks, and a field stays null until its setter
 * runs. A new or renamed injected field in BaseFragment needs a matching setter here.
 */
package net.branovel.palm.common.container;

import dagger.android.DispatchingAndroidInjector;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.Player;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;

public final class BaseFragment_MembersInjector {

    public static void injectAndroidInjector(BaseFragment instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectPrefManager(BaseFragment instance, PrefManager prefManager) {
        instance.prefManager = prefManager;
    }

    public static void injectNetService(BaseFragment instance, NetService netService) {
        instance.netService = netService;
    }

    public static void injectSoundDao(BaseFragment instance, SoundDao soundDao) {
        instance.soundDao = soundDao;
    }

    public static void injectDestinationDao(BaseFragment instance, DestinationDao destinationDao) {
        instance.destinationDao = destinationDao;
    }

    public static void injectSubscriptionDao(BaseFragment instance, SubscriptionDao subscriptionDao) {
        instance.subscriptionDao = subscriptionDao;
    }

    public static void injectDownloadManager(BaseFragment instance, DownloadManager downloadManager) {
        // ApiFragment passes this downloadManager to its SoundRecyclerAdapter.
        instance.downloadManager = downloadManager;
    }

    public static void injectPlayer(BaseFragment instance, Player player) {
        // ApiFragment emits selected sounds on this player's subject.
        instance.player = player;
    }
}
