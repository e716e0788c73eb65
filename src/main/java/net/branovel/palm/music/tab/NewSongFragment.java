/*
 * Fetches newly added sounds from the network service one page at a time and appends them to the
 * list managed by CommonSoundFragment. Its own page, last and loadedPages fields steer loadData.
 * Nothing is requested while the fragment is detached or for a page already answered. Each
 * response marks its page as loaded, keeps the server's last flag, adds the sounds and updates
 * which of the list and the empty view is visible.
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

public class NewSongFragment extends CommonSoundFragment {

    private int page = 0;
    private boolean last = false;
    private String keyword = "";
    /**
     * Page numbers whose responses have arrived; loadData returns early for any of them until
     * clear empties the set.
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
            // With the fragment detached, the call is abandoned, and the inherited prevent flag is
            // set only when a keyword exists.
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
        // Only the page number selects the results; the keyword field is not sent. The io
        // scheduler performs the request and the results are observed on the main thread.
        Observable<ResponseDTO<Page<Sound>>> call = getNetService()
                .newSound(getToken(), getUUID(), languageKey, getPage())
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
                // Visibility is updated for each response rather than in onComplete, which is left
                // empty.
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
        // The parent's clear cannot reach this private set; emptying it here keeps earlier pages
        // from being skipped when loading starts over.
        this.loadedPages.clear();
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        return null;
    }
}
