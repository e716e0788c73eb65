/*
 * Lists video search results for the current keyword page by page, with infinite scrolling and
 * pull-to-refresh. newInstance(block) stores the block flag, and a blocked fragment waits for a
 * keyword instead of loading at once. loadData() sends the keyword and current page to
 * searchVideo. Its observer keeps only the response for the page still current, appends the
 * videos, stores the last-page flag and page number, and redraws through toggleListView().
 * Selecting a video logs an analytics event and passes the video to the hosting activity when it
 * implements VideoSelector. onVideoReady() starts whatever intent it receives.
 */
package net.branovel.palm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.VideoSelector;
import net.branovel.palm.main.adapter.VideoRecyclerAdapter;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;

public class SearchVideoFragment extends BaseFragment implements MenuCallback<Video>, DataSelectCallback<Video>, DatasourceDelegate<Video>,
        ApiListener, SwipeRefreshLayout.OnRefreshListener, IVideoCallback, ScrollToTopInterface {

    /**
     * Page numbers whose responses have been appended. loadData() skips them and clear() empties
     * the set.
     */
    protected Set<Integer> loadedPages = new HashSet<>();
    /**
     * Read by the adapter through getCount() and getItem(). It grows only through addAll() and is
     * emptied by clear().
     */
    private final List<Video> items = new ArrayList<>();
    private RecyclerView listView;
    private VideoRecyclerAdapter adapter;

    private boolean block = false;
    private TextView empty;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only when the hosting activity implements VideoSelector. Without it, selecting a video
     * neither logs nor opens anything.
     */
    private VideoSelector videoSelector;

    /**
     * Marks a keyword search asked for before attachment, so onResume() runs it once.
     */
    private boolean prevent = false;

    private int page = 0;
    private boolean last = false;
    /**
     * Sent with every search request. clear() empties it, so onRefresh() saves it and sets it
     * again.
     */
    private String keyword = "";
    private LinearLayoutManager linearLayoutManager;

    /**
     * The block flag travels in the arguments and is read back in onCreateView(). It survives
     * re-creation of the fragment by the system.
     */
    public static SearchVideoFragment newInstance(boolean block) {

        Bundle args = new Bundle();
        args.putBoolean("block", block);
        SearchVideoFragment fragment = new SearchVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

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
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoSelector) {
            this.videoSelector = (VideoSelector) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            block = getArguments().getBoolean("block");
        }
        return inflater.inflate(R.layout.non_playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        empty = view.findViewById(R.id.empty);

        adapter = new VideoRecyclerAdapter(this, this, this, getApp().getCheckUtils());

        linearLayoutManager = new LinearLayoutManager(this.getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);

        listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat
                .getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());

        // A blocked fragment makes no request here and only shows its empty state until a keyword
        // is set and loadData() runs.
        if (block) {
            toggleListView();
        } else {
            loadData();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Advances the page only while the last page has not been reached, and only past
                // a page that has arrived; a page that failed is asked again. Requests for pages
                // already loaded are dropped in loadData().
                if (!isLast()) {
                    if (loadedPages.contains(getPage())) setPage(getPage() + 1);
                    loadData();
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reruns a search that came before attachment. This happens only in block mode with a
        // keyword, and resetting prevent keeps it to one rerun.
        if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
            this.loadData();
            prevent = false;
        }
    }

    @Override
    public void loadData() {
        // Nothing is requested while the fragment is detached. With a keyword set, prevent
        // remembers the call for onResume().
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if (!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }

        // Drops a request for a page whose response was already appended.
        if (loadedPages.contains(getPage())) {
            return;
        }

        DLog.i("JLPalm", "load page: " + getPage());

        // The search runs on the io scheduler and results are delivered on the main thread, where
        // the observer updates views.
        final Observable<ResponseDTO<Page<Video>>> responseDTOObservable = getNetService()
                .searchVideo(getToken(), getUUID(), languageKey, keyword, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Video>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Video>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Video>> dto) {
                Page<Video> page = dto.getResultObject();
                // A page asked for before a new search or a refresh reset the list is dropped.
                if (page.number != getPage()) return;
                List<Video> items = page.content;

                // The videos are appended first; toggleListView() at the end notifies the adapter,
                // because addAll() does not.
                addAll(items);

                setLast(page.last);
                loadedPages.add(page.number);
                toggleListView();
            }

            @Override
            public void onError(Throwable e) {
                // onComplete() does nothing, so the views are redrawn only from onNext(). A failed
                // request leaves them unchanged and is passed to unauthorized().
                unauthorized(e);
            }

            @Override
            public void onComplete() {
            }
        };

        responseDTOObservable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    /**
     * Logs a view_item analytics event with the item id, content type and user id, then hands the
     * video to the host. A video with id 42 is logged as "videoId:42". Without a host selector
     * nothing is logged.
     */
    private void showVideo(Video item) {
        if (videoSelector != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "videoId:" + item.getVideoId());
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
            params.putString("userId", getApp().prefManager.getUserId());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            videoSelector.selectVideoType(item);
        }
    }

    /**
     * Redraws the adapter and keeps the list visible at all times. The empty view appears only
     * when there are no results; for example, 0 videos shows it and 5 hide it.
     */
    public void toggleListView() {
        boolean hasItems = items.size() > 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        listView.setVisibility(View.VISIBLE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * Logs the size on every call, and the adapter may call this often.
     */
    @Override
    public int getCount() {
        DLog.i("count", "videos: " + items.size());
        return items.size();
    }

    @Override
    public Video getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends the videos, then logs every video in the whole list, not only the new ones. It does
     * not notify the adapter.
     */
    public void addAll(List<Video> items) {
        this.items.addAll(items);
        for (Video it : this.items) {
            DLog.i("video", it.toString());
        }
    }

    /**
     * Resets keyword, page, last flag, videos and loaded pages. It notifies the adapter but makes
     * no request; callers such as onRefresh() call loadData() themselves.
     */
    @Override
    public void clear() {
        this.keyword = "";
        this.page = 0;
        this.last = false;
        this.items.clear();
        this.setPage(0);
        this.loadedPages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMenuClicked(Video item, int position) {

    }

    @Override
    public void onItemSelect(int position, Video item) {
        showVideo(item);
    }


    @Override
    public void onRefresh() {
        // clear() empties the keyword, so it is set again for the reload.
        String keyword = getKeyword();
        this.clear();
        setKeyword(keyword);
        this.loadData();

        // The spinner stops at once rather than when the response arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts the intent it is given, then plays the base fragment's slide-in transition.
     */
    @Override
    public void onVideoReady(Intent intent) {
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }
}
