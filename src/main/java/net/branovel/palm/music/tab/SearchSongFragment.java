/*
 * Pages through song search results for a keyword. loadData posts the keyword and current page to
 * searchMusic on the IO scheduler, and the main-thread observer appends each page's sounds, stores
 * its last flag and records the page in loadedPages. Unlike the instrumental search,
 * toggleListView runs in onComplete, once the stream ends, whether or not the page had content,
 * but not after onError.
 */
package net.branovel.palm.music.tab;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.common.DLog;
import net.branovel.palm.main.view.SoundNamePattern;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;

public class SearchSongFragment extends CommonSoundFragment {
    private int page = 0;
    private boolean last = false;
    private String keyword = "";

    /**
     * Holds the pages already received. A repeat request for one of them returns early until clear
     * empties the set for a new search.
     */
    private Set<Integer> loadedPages = new HashSet<>();

    public static SearchSongFragment newInstance(boolean block) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("block", block);

        SearchSongFragment fragment = new SearchSongFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setKeyword(String text) {
        this.keyword = text;
    }

    @Override
    public String getKeyword() {
        return keyword;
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
        return last;
    }

    @Override
    public void loadData() {
        // Nothing loads before attach, and prevent is set only when the keyword is non-empty.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if(!TextUtils.isEmpty(getKeyword())) this.prevent = true;
            return;
        }

        if(this.loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());

        // The network call runs on the IO scheduler and the callbacks run on the main thread,
        // whatever position subscribeOn takes in the chain.
        Observable<ResponseDTO<Page<Sound>>> observable = getNetService()
            .searchMusic(getToken(), getUUID(), languageKey, keyword, getPage())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Sound>>> observer = new DisposableObserver<ResponseDTO<Page<Sound>>>() {

            @Override
            public void onNext(ResponseDTO<Page<Sound>> responseDTO) {
                Page<Sound> result = responseDTO.getResultObject();
                // Both the page and its content must be non-null before the page is marked loaded,
                // so an empty response can be fetched again.
                if(result != null) {
                    List<Sound> sounds = result.content;
                    if(sounds != null) {
                        DLog.i(getClass().getCanonicalName(), "total: + " + result.totalPages);
                        setLast(result.last);
                        loadedPages.add(getPage());
                        addSounds(sounds);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                toggleListView();
            }
        };

        observable.subscribeWith(observer);

        requestNetwork(observer);
    }

    @Override
    public void clear() {
        // super.clear runs first, and then the page set is emptied so that page numbers already
        // seen can be fetched again.
        super.clear();
        this.loadedPages.clear();
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        return null;
    }
}
