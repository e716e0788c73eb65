/*
 * Fills the list inherited from CommonSoundFragment with sounds from the favoriteSound service
 * call, one page per request. loadData reads the page, last and loadedPages fields kept here. It
 * does nothing while the fragment is detached or for a page already loaded. Each response records
 * the page, stores the last flag and appends the sounds. Unlike the instrumental and new-song
 * tabs, this one switches between the list and the empty view only in onComplete.
 */
package net.branovel.palm.music.tab;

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

public class PalmChoiceMusicFragment extends CommonSoundFragment {
    private int page = 0;
    private boolean last = false;
    private String keyword = "";

    /**
     * Pages already answered; a request for any of them is skipped until clear empties the set.
     */
    private Set<Integer> loadedPages = new HashSet<>();

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            // A detached call is dropped, marking the inherited prevent flag only when a keyword
            // is set.
            if (!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }
        if (loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }
        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
        Observable<ResponseDTO<Page<Sound>>> call = getNetService()
                .favoriteSound(getToken(), getUUID(), languageKey, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Page<Sound>>> observer = new DisposableObserver<ResponseDTO<Page<Sound>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Sound>> responseBody) {
                Page<Sound> data = responseBody.getResultObject();
                List<Sound> list = data.content;
                // totalPages is only logged; paging stops on the last flag instead.
                DLog.i(getClass().getCanonicalName(), "total: + " + data.totalPages);
                setLast(data.last);
                loadedPages.add(getPage());
                addSounds(list);
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // This runs after onNext has appended the page, so the choice of empty view
                // reflects the final item count.
                toggleListView();
            }

        };
        call.subscribeWith(observer);
        requestNetwork(observer);
    }

    /**
     * clear data;
     */
    @Override
    public void clear() {
        super.clear();
        // This set is private here, so it is emptied after the parent's clear; otherwise pages
        // loaded earlier would stay marked and be skipped when loading starts over.
        this.loadedPages.clear();
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        return null;
    }
}
