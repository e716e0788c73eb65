/*
 * Loads an album's sounds page by page into the sound list kept by CommonSoundFragment, and
 * registers itself as that class's menu callback through the page, last and keyword accessors.
 * loadData asks the network service for the page at the counter, filtered by the keyword. On a
 * reply it moves the counter to the page number the server returned, records the last flag, marks
 * that page as loaded and appends its sounds, and onComplete refreshes the list view. loadedPages
 * stops a page from being fetched twice until clear empties it. addAlbumToPlaylist hands the
 * sounds currently listed to the player's playlist manager.
 */
package net.branovel.palm.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.branovel.palm.common.DLog;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.view.SoundNamePattern;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.music.tab.CommonSoundFragment;

public class AlbumDetailFragment extends CommonSoundFragment implements MenuCallback<SoundType> {
    /**
     * Page counter, starting at 0. Each reply overwrites it with the page number the server
     * reports.
     */
    private int page = 0;
    private boolean last = false;
    private int albumId;
    /**
     * Sent with every request as the search filter. The empty default asks for the album without a
     * keyword.
     */
    private String keyword = "";

    /**
     * Page numbers whose replies have arrived. loadData skips any page found here, and clear
     * empties it.
     */
    private Set<Integer> loadedPages = new HashSet<>(); // track loaded pages

    public static AlbumDetailFragment newInstance(boolean block, int albumId) {
        Bundle args = new Bundle();
        args.putInt("albumId", albumId);
        args.putBoolean("block", block);

        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public boolean isLast() {
        return this.last;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance. albumId is set before super.onViewCreated so it already holds during that
        // call.
        albumId = args.getInt("albumId");

        super.onViewCreated(view, savedInstanceState);
        setMenuCallback(this);
    }

    @Override
    public void loadData() {
        // A detached fragment drops the request. With a keyword set, it records the miss in the
        // inherited prevent flag.
        if(!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if(!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }

        // A page already in the set returns without a network call.
        if(loadedPages.contains(getPage())) {
            DLog.i(this.getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i("JLPalm", String.format(Locale.getDefault(), "albumId %d, load page: %d", albumId, getPage()));

        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // callbacks below can touch the list and views.
        Observable<ResponseDTO<Page<Sound>>> request = getNetService().
                soundByAlbumId(
                    getToken(),
                    getUUID(),
                    languageKey,
                    keyword,
                    getPage(),
                    albumId
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Sound>>> observer = new DisposableObserver<ResponseDTO<Page<Sound>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Sound>> response) {
                Page<Sound> page = response.getResultObject();
                List<Sound> content = page.content;

                // setPage first
                setPage(page.number);
                setLast(page.last);

                // getPage() now returns the server's page number, so that number is what gets
                // marked. For example, a request for page 2 whose reply says 2 records 2.
                loadedPages.add(getPage());
                addSounds(content);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page is never marked, so a later loadData for the same counter
                // asks again.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The list view is refreshed only on completion, not after an error.
                toggleListView();
            }
        };
        request.subscribeWith(observer);
        requestNetwork(observer);
    }

    @Override
    public void clear() {
        super.clear();
        // Forgetting the loaded pages lets the next loadData fetch from the start after the base
        // list is cleared.
        loadedPages.clear();
    }

    public void addAlbumToPlaylist() {
        // Only sounds loaded so far are added, in list order. Pages not yet fetched are left out.
        for(SoundType sound : getSounds()) {
            player.getPlaylistManager().addToPlaylist(sound);
        }
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        // No name pattern is supplied for album sounds.
        return null;
    }
}
