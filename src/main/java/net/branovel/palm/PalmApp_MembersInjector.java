/*
 * Static setters that each store one injected dependency into the matching public field of
 * PalmApp. They must run before PalmApp.onCreate reads prefManager and playlistManager, or those
 * reads meet null fields.
 */
package net.branovel.palm;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.Player;
import net.branovel.palm.playlist.PlaylistManager;

public final class PalmApp_MembersInjector {
  public static void injectPlayer(PalmApp app, Player player) {
    app.player = player;
  }
  
  public static void injectPrefManager(PalmApp app, PrefManager prefManager) {
    app.prefManager = prefManager;
  }
  
  public static void injectPlaylistManager(PalmApp app, PlaylistManager playlistManager) {
    app.playlistManager = playlistManager;
  }
  
  public static void injectNetService(PalmApp app, NetService netService) {
    app.netService = netService;
  }
}
