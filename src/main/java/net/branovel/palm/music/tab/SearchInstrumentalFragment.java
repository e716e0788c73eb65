/*
 * Pages through instrumental search results for a keyword. loadData posts the keyword and current
 * page to searchAccompaniment off the main thread, and the main-thread observer appends each
 * page's sounds and records that page as loaded. The page, last flag and keyword live here behind
 * the overridden accessors. loadedPages stops a page from being fetched twice until clear empties
 * it.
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

public class SearchInstrumentalFragment extends CommonSoundFragment {
    private int page = 0;
    private boolean last = false;
    private String keyword = "";

    /**
     * Holds the pages whose content has arrived. For example, after page 0 loads, calling loadData
     * again on page 0 logs and returns without a request, while page 1 still goes out.
     */
    private Set<Integer> loadedPages = new HashSet<>();

    /**
     * The block flag travels in the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static SearchInstrumentalFragment newInstance(boolean block) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("block", block);

        SearchInstrumentalFragment fragment = new SearchInstrumentalFragment();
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
        // isAdded is false before attach and after detach. In that case nothing is requested, and
        // the inherited prevent flag is set only for a non-empty keyword.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if(!TextUtils.isEmpty(getKeyword())) this.prevent = true;
            return;
        }

        if (this.loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());

        // subscribeOn applies wherever it sits in the chain, so the request runs on the IO
        // scheduler and the callbacks arrive on the main thread.
        Observable<ResponseDTO<Page<Sound>>> observable = getNetService()
            .searchAccompaniment(getToken(), getUUID(), languageKey, keyword, getPage())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Sound>>> observer = new DisposableObserver<ResponseDTO<Page<Sound>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Sound>> responseDTO) {
                Page<Sound> result = responseDTO.getResultObject();
                // A page counts as loaded only when it has content, so a null result or an error
                // leaves it free to be requested again.
                if (result != null && result.getContent() != null) {
                    List<Sound> sounds = result.content;
                    setLast(result.last);
                    loadedPages.add(getPage());
                    addSounds(sounds);
                    toggleListView();
                }
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {

            }
        };

        // Subscribing is what sends the request, and the same observer is then handed to
        // requestNetwork.
        observable.subscribeWith(observer);

        requestNetwork(observer);
    }

    @Override
    public void clear() {
        super.clear();
        this.loadedPages.clear();
    }

    @Override
    protected SoundNamePattern getSoundNamePattern() {
        return null;
    }
}
