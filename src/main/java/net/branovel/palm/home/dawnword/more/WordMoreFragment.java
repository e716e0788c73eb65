/*
 * Fragment that lists words page by page. It fetches pages from the network service, appends each
 * page's content to datas, and serves those words to a WordMoreRecylerAdapter as its
 * DatasourceDelegate. Loads are started from onViewCreated, onResume, the infinite scroll listener
 * and pull-to-refresh, and loadedPages allows one request per page number. The server's last flag
 * stops further scroll loads, while clear resets paging so that a refresh starts again from page
 * 0. Taps come back through onItemSelect, which logs an analytics event and opens
 * WordDetailActivity.
 */
package net.branovel.palm.home.dawnword.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.home.WordDetailActivity;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.WordDTO;
import net.branovel.palm.model.dto.ResponseDTO;

public class WordMoreFragment extends BaseFragment implements DatasourceDelegate<WordDTO>, ApiListener, DataSelectCallback<WordDTO>, SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {
    /**
     * A page is added when its request is sent, so a second loadData for the same page sends none.
     * A failed request takes its page out again, so the next loadData asks for it once more.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    /**
     * Words from every loaded page in arrival order; the adapter reads both the count and the
     * items from this list.
     */
    private final List<WordDTO> datas = new ArrayList<>();
    private WordMoreRecylerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView listView;
    /**
     * Page to request next: starts at 0, is raised by the scroll listener and is reset by clear.
     */
    private int page = 0;
    /**
     * Set from each response's last flag; while it is true, the scroll listener asks for no more
     * pages.
     */
    private boolean last = false;

    // empty list views
    private TextView empty;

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

    // pull refresh view.
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);

        // The fragment is both the data source and the select callback for its own adapter.
        adapter = new WordMoreRecylerAdapter(this, this);
        linearLayoutManager = new LinearLayoutManager(getContext());

        this.listView = view.findViewById(R.id.listview);
        this.listView.setLayoutManager(linearLayoutManager);
        this.listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        this.listView.setHasFixedSize(true);
        this.listView.setAdapter(adapter);
        this.listView.addOnScrollListener(createInfiniteScrollListener());

        // onResume also calls loadData. Once this page is asked for, that call returns early.
        loadData();
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        // At the end of the list, if the server has not marked the last page, the page number is
        // raised by one and that page is loaded, so after page 0 comes page 1.
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                if (!isLast()) {
                    setPage(getPage() + 1);
                    loadData();

                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void loadData() {
        // No request is sent while the fragment is not added to an activity.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            return;
        }

        if (loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
        // The page number is captured now because the page field can change before the response
        // arrives, and onError must remove exactly this page.
        final int requested = getPage();
        loadedPages.add(requested);

        // The request runs on the IO scheduler and its callbacks arrive on the main thread, where
        // the adapter and views can be touched.
        Observable<ResponseDTO<Page<WordDTO>>> observable = //
                getNetService().getWordMore(getToken(), getUUID(), languageKey, getPage()) //
                        .observeOn(AndroidSchedulers.mainThread()) //
                        .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<WordDTO>>> observer =
                new DisposableObserver<ResponseDTO<Page<WordDTO>>>() {
                    @Override
                    public void onNext(ResponseDTO<Page<WordDTO>> dto) {
                        // Each response carries one Page: its content is appended after the words
                        // already held, and its last flag decides whether scrolling may request
                        // more.
                        Page<WordDTO> wordPage = dto.getResultObject();
                        List<WordDTO> words = wordPage.content;

                        setLast(wordPage.last);

                        addDatas(words);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadedPages.remove(requested);
                        unauthorized(e);
                    }

                    @Override
                    public void onComplete() {
                        // Visibility is updated only on completion, so after an error the list and
                        // the empty view keep their previous state.
                        toggleListView();
                    }
                };

        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    public void toggleListView() {
        DLog.i("count", "scores: " + datas.size());

        // With zero words the list is hidden and the empty text is shown; with one or more words
        // the list is shown.
        final boolean show = datas.size() > 0;
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
        empty.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public WordDTO getItem(int position) {
        return this.datas.get(position);
    }

    public void addDatas(List<WordDTO> datas) {
        // Every row is rebound through notifyDataSetChanged; the null check covers calls made
        // before onViewCreated has created the adapter.
        this.datas.addAll(datas);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Resets paging fully: with loadedPages emptied, page 0 can be requested again, and last
        // set to false lets scrolling load further pages.
        this.page = 0;
        this.last = false;
        this.datas.clear();
        this.loadedPages.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelect(int position, WordDTO data) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", getApp().prefManager.getUserId());
        // With id 42, the item_id is "wordId:42".
        bundle.putString("item_id", "wordId:" + data.getId());
        bundle.putString("content_type", "word");
        firebaseAnalytics.logEvent("view_item", bundle);

        Intent i = new Intent(this.context, WordDetailActivity.class);
        i.putExtra("TITLE", data.getTitle());
        // With palmSiteAddress "S", languageKey "en", word_detail "/w" and id 42, this gives
        // "S/palm/api/en/w?id=42". %d writes ASCII digits whatever the default locale.
        i.putExtra("META_DATA", //
                String.format(Locale.US, //
                        "%s/palm/api/%s%s?id=%d", //
                        getString(R.string.palmSiteAddress), //
                        languageKey, //
                        getString(R.string.word_detail), //
                        data.getId())//
        );
        startActivity(i);
        openFromRight();
    }

    /**
     * This list has no keyword, so setting one has no effect.
     */
    @Override
    public void setKeyword(String keyword) {
    }

    @Override
    public String getKeyword() {
        return "";
    }

    @Override
    public void onRefresh() {
        // Clearing first empties the list and forgets every requested page, so loadData asks for
        // page 0 again.
        clear();
        loadData();

        // stop animating
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        // listView is null before onViewCreated, so the call is ignored until then.
        if (this.listView != null) {
            this.listView.scrollToPosition(0);
        }
    }
}
