/*
 * Checks that the album screen's add action puts exactly the album's sounds into the stored
 * playlist. The expected album and its sounds come straight from the network service with blocking
 * calls. The screen is opened with that album as the "album" extra. The test waits for the list to
 * match, clicks the menu item, and polls until storedPlaylist equals the set of ids.
 */
package net.branovel.palm.album;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Album;
import net.branovel.palm.model.Sound;

import org.junit.Test;

/** The album screen that the album list opens with the album tapped. */
public class AlbumDetailTest extends AppHost {
    @Test
    public void addPutsEverySoundOfTheAlbumIntoThePlaylist() throws Exception {
        MainActivity main = loginMember();
        String token = app.prefManager.getToken(), uuid = app.prefManager.getUUID(), lang = app.getString(R.string.languageKey);
        Album album = app.netService.newAlbum(token, uuid, lang, "", 0).blockingFirst().getResultObject().content.get(0);
        // A set, so the comparison with storedPlaylist ignores order and any repeated ids.
        Set<Integer> sounds = new HashSet<>();
        for (Sound sound : app.netService.soundByAlbumId(token, uuid, lang, "", 0, album.getAlbumId()).blockingFirst().getResultObject().content) {
            sounds.add(sound.getSoundId());
        }
        AlbumDetailActivity detail = open(new Intent(main, AlbumDetailActivity.class).putExtra("album", album));
        RecyclerView list = detail.findViewById(R.id.listview);
        // The add action is only clicked once the rows have arrived.
        Waits.until("the album's sounds", () -> list.getAdapter().getItemCount() == sounds.size());

        shadowOf(detail).clickMenuItem(R.id.add);
        Waits.until("the playlist to hold the album", () -> storedPlaylist().equals(sounds));
    }
}
