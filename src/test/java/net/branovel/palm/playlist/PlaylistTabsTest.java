/*
 * Logs in a member through AppHost, plays the two highest-id sounds of the music tab's choice
 * section, then opens the playlist tab and works on its two ViewPager pages through row menus and
 * confirm dialogs. The tests expect both played sounds on the playlist page and on the downloads
 * page. Each check waits on a page's row count through page, and settled looks again after a pause
 * so a late answer cannot quietly refill a list. Besides the rows, the tests read the stored
 * playlist, the DestinationRealm records and the files in the cache dir, so a change must show on
 * screen and in storage alike.
 */
package net.branovel.palm.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Sound;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.entity.DestinationRealm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The playlist tab's two pages: the sounds played, and the sounds kept on the device. */
public class PlaylistTabsTest extends AppHost {
    private MainActivity main;
    private BottomNavigationView tabs;
    /** Two sounds of the music tab's choice section, played the higher id first. */
    private List<Sound> played;

    @Before
    public void memberPlaysTwoSounds() throws Exception {
        // Every media source reports a 600 000 ms length and a 100 ms preparation delay, so the
        // sounds played below have a length the player can use.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        main = loginMember();
        tabs = main.findViewById(R.id.navigation);
        List<Sound> choice = openMusicTab(main);
        // A copy sorted by id, highest first, cut to two, so the sounds picked do not depend on
        // the order the tab lists them.
        played = new ArrayList<>(choice);
        played.sort(Comparator.comparingInt(Sound::getSoundId).reversed());
        played = played.subList(0, 2);
        // choice.indexOf gives each sound's cell in the grid, which play needs to click it.
        for (Sound sound : played) play(main.findViewById(R.id.choice_gridview), choice.indexOf(sound), sound);
        // nav_ticket is the navigation item that opens the playlist tab in these tests.
        tabs.setSelectedItemId(R.id.nav_ticket);
    }

    /** The list of a page of the playlist tab, once it shows the count of rows given. */
    private RecyclerView page(int position, int rows) throws InterruptedException {
        // One-element array so the lambda can hand out the list it found.
        View[] list = new View[1];
        Waits.until("playlist page " + position + " with " + rows + " rows", () -> {
            ViewPager pager = main.findViewById(R.id.viewPager);
            if (pager == null) return false;
            // Selects the page on every try; a missing pager, fragment view or list makes this try
            // return false and the wait try again.
            pager.setCurrentItem(position);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
            list[0] = page == null ? null : page.findViewById(R.id.listview);
            return list[0] != null && ((RecyclerView) list[0]).getAdapter().getItemCount() == rows;
        });
        return (RecyclerView) list[0];
    }

    /**
     * Clicks the row's menu button, then picks the dialog item at index item.
     */
    private static void menuOfRow(RecyclerView list, int row, int item) throws InterruptedException {
        row(list, row).findViewById(R.id.menu).performClick();
        pickDialogItem(item);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Leaves the playlist tab and comes back, so its pages load again from what is stored. */
    private void reopen() throws InterruptedException {
        openMusicTab(main);
        tabs.setSelectedItemId(R.id.nav_ticket);
    }

    @Test
    public void playlistListsThePlayedSoundsPlaysARowAndRemovesTheRowsSoundThenAll() throws Exception {
        // Page 0 is the playlist; its rows are compared as sets because their order is not fixed
        // here.
        RecyclerView list = page(0, played.size());
        List<String> rows = rowTexts(list, R.id.player_bottom_title);
        assertEquals(new HashSet<>(names(played)), new HashSet<>(rows));
        // Plays the higher-id sound from its row in the playlist itself.
        play(list, rows.indexOf(played.get(0).getSoundName()), played.get(0));

        // Item 0 of the first row's menu removes that row's sound; the kept sound is the one named
        // in the second row, looked up by name in played.
        menuOfRow(list, 0, 0);
        Sound kept = played.get(names(played).indexOf(rows.get(1)));
        assertEquals(Collections.singletonList(kept.getSoundName()), rowTexts(list, R.id.player_bottom_title));
        // The screen updates before storage, so the test waits for the stored playlist to shrink
        // to one before reopening, when the page reloads from storage.
        Waits.until("the stored playlist to lose a sound", () -> storedPlaylist().size() == 1);
        reopen();
        assertEquals(Collections.singletonList(kept.getSoundName()), rowTexts(page(0, 1), R.id.player_bottom_title));

        // Item 1 of the row menu, once confirmed, removes every sound; settled checks the page
        // stays empty and storage holds nothing.
        menuOfRow(page(0, 1), 0, 1);
        confirm();
        settled(() -> page(0, 0));
        assertEquals(Collections.emptySet(), storedPlaylist());
    }

    @Test
    public void downloadedListsTheKeptSoundsAndDeleteRemovesTheirFilesAndRecords() throws Exception {
        // Page 1 lists the downloads, each backed by its pad file in the cache dir.
        RecyclerView list = page(1, played.size());
        List<String> rows = rowTexts(list, R.id.player_bottom_title);
        assertEquals(new HashSet<>(names(played)), new HashSet<>(rows));
        for (Sound sound : played) assertTrue(file(sound).exists());

        Sound deleted = played.get(names(played).indexOf(rows.get(0)));
        // Item 0 deletes the first row's download; the test waits for its DestinationRealm record
        // to go, then checks its file is gone and only the second row is left.
        menuOfRow(list, 0, 0);
        Waits.until("the record of " + deleted.getSoundName() + " to go", () -> !keptIds().contains(deleted.getSoundId()));
        assertFalse(file(deleted).exists());
        assertEquals(rows.subList(1, 2), rowTexts(settled(() -> page(1, 1)), R.id.player_bottom_title));

        // Tracks the highest row count the list reaches on every data change from here on, so a
        // moment in which the deleted sound comes back is caught even if it leaves again.
        int[] most = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                most[0] = Math.max(most[0], list.getAdapter().getItemCount());
            }
        });
        // Item 1 with confirm deletes every download: the wait is on the records, then each file
        // must be gone.
        menuOfRow(list, 0, 1);
        confirm();
        Waits.until("every record to go", () -> keptIds().isEmpty());
        settled(() -> page(1, 0));
        assertTrue(deleted.getSoundName() + " was listed again", most[0] <= 1);
        for (Sound sound : played) assertFalse(file(sound).exists());
    }

    @Test
    public void aUserWithNoPlaylistYetGetsAnEmptyOne() throws Exception {
        // Collects errors no subscriber handled; finally puts the default handler back.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // Waits for the playlist to load first, so the user's playlist exists before it is
            // deleted.
            page(0, played.size());
            PlaylistDao dao = app.playlistManager.dao;
            // Deletes the user's stored playlist row on the io scheduler, so the reopened tab
            // finds none and must show an empty page with no unhandled error.
            Completable.fromAction(() -> dao.delete(dao.findByUserId(app.prefManager.getUserId()).blockingGet()))
                    .subscribeOn(Schedulers.io()).blockingAwait();
            reopen();
            page(0, 0);
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /**
     * Lets settled take a page lookup that throws InterruptedException, which Supplier cannot.
     */
    private interface Page {
        RecyclerView get() throws InterruptedException;
    }

    /** The page once answers that come late have arrived too: it must still show what it showed. */
    private static RecyclerView settled(Page page) throws InterruptedException {
        // The first call waits for the rows; after late answers have had a second to arrive, the
        // second call must find the same count again.
        page.get();
        Thread.sleep(1000);
        return page.get();
    }

    /**
     * A sound's download is the cache-dir file that CommonUtils.getFileName names from its pad
     * URL.
     */
    private File file(Sound sound) {
        return new File(app.getCacheDir(), CommonUtils.getFileName(sound.getPadUrl()));
    }

    private List<Integer> keptIds() {
        List<Integer> ids = new ArrayList<>();
        // blockingFirst takes the first emission of findAll, the records as they stand when
        // called.
        for (DestinationRealm kept : app.player.destinationDao.findAll().subscribeOn(Schedulers.io()).blockingFirst()) ids.add(kept.getSoundId());
        return ids;
    }
}
