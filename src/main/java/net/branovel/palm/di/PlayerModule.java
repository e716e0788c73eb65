/*
 * Assembles the playback objects. A PlaylistManager is built from four DAOs, the context,
 * preferences and the NetService. A DownloadManager is rooted in the cache directory. A Player
 * combines those two with the system AudioManager, Firebase Analytics, the cache directory and two
 * DAOs. Because the Player takes the PlaylistManager and the DownloadManager as arguments, both
 * must be resolvable before a Player can be built.
 */
package net.branovel.palm.di;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.Player;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.SoundDao;

public class PlayerModule {

    PlaylistManager providePlaylistManager(PlaylistDao playlistDao,
                                           PlaylistWithUserDao playlistWithUserDao,
                                           SoundDao soundDao,
                                           DestinationDao destinationDao,
                                           Context context,
                                           NetService netService,
                                           PrefManager prefManager){
        // The constructor takes prefManager before netService, the reverse of this method's
        // parameter order, so keep the two lists matched by type when editing.
        return new PlaylistManager(playlistDao,
                playlistWithUserDao,
                soundDao,
                destinationDao,
                context,
                prefManager,
                netService);
    }

    DownloadManager provideDownloadManager(Context context){
        // The cache directory can be cleared by the system when storage runs low, so files written
        // under it may vanish between runs.
        return new DownloadManager(context.getCacheDir());
    }

    Player providePlayer(Application application,
                         PrefManager prefManager,
                         PlaylistManager playlistManager,
                         DownloadManager downloadManager,
                         DestinationDao destinationDao,
                         SoundDao soundDao) {
        // getSystemService returns Object; AUDIO_SERVICE is documented to yield an AudioManager,
        // so the cast holds.
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        // The cache directory here comes from the Application, while DownloadManager's comes from
        // the injected Context; both point at the app's cache directory.
        return new Player(FirebaseAnalytics.getInstance(application),
                audioManager,
                prefManager,
                playlistManager,
                downloadManager,
                application.getCacheDir(),
                destinationDao,
                soundDao);
    }
}
