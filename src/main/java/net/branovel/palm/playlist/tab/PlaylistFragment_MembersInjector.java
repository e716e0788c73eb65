/*
 * Assigns the two public DAO fields of a PlaylistFragment, one static method per field, without
 * checking the arguments.
 */
package net.branovel.palm.playlist.tab;

import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;

public final class PlaylistFragment_MembersInjector {
	public static void injectDao(
			PlaylistFragment instance, PlaylistDao dao) {
		instance.dao = dao;
	}

	public static void injectPlaylistWithUserDao(
			PlaylistFragment instance, PlaylistWithUserDao playlistWithUserDao) {
		instance.playlistWithUserDao = playlistWithUserDao;
	}
}
