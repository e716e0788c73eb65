/*
 * Loads instrumental sounds page by page from the network service into the list kept by
 * CommonSoundFragment. loadData uses the page, last and loadedPages fields held here. It does
 * nothing while the fragment is detached or for a page already answered. On each response it
 * records the page, stores the last flag, appends the sounds and refreshes the list's visibility.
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

public class InstrumentalFragment extends CommonSoundFragment {

    private int page = 0;
    private boolean last = false;
    private String keyword = "";
    /**
     * Pages already answered; this set is checked before every request, so an answered page is not
     * requested again until clear empties it.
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
            // A detached call is dropped; it sets the inherited prevent flag only if a keyword is
            // present.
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
        // The keyword is not part of this request; only the page number varies. The request runs
        // on the io scheduler and the callbacks run on the main thread.
        Observable<ResponseDTO<Page<Sound>>> call = getNetService()
                .instrumental(getToken(), getUUID(), languageKey, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Page<Sound>>> observer = new DisposableObserver<ResponseDTO<Page<Sound>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Sound>> responseBody) {
                Page<Sound> data = responseBody.getResultObject();
                List<Sound> list = data.content;
                setLast(data.last);
                loadedPages.add(getPage());
                addSounds(list);
                // Visibility is refreshed for each response here, so onComplete has nothing left
                // to do.
                toggleListView();
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {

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
        // loadedPages is private to this class, so it is emptied here after the parent's clear;
        // without this, pages loaded before would still be skipped on the next load.
        this.loadedPages.clear();
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        return null;
    }
}
