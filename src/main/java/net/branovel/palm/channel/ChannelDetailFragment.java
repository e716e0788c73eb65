/*
 * Lists a channel's videos page by page in a RecyclerView and opens one when tapped. The fragment
 * serves as the data source, selection callback and menu callback for VideoRecyclerAdapter,
 * keeping the videos in items. loadData fetches the page at the counter unless the fragment is
 * detached, that page is already loaded, or a request is in flight. A reply appends the videos,
 * records the last flag and the server's page number, and refreshes the list.
 * ChannelDetailActivity calls loadNextPage at the bottom of its scroll view, and it moves the
 * counter only past a loaded page. clear resets everything for onRefresh to reload page 0, and a
 * tapped video is logged and handed to the VideoSelector activity.
 */
package net.branovel.palm.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.VideoSelector;
import net.branovel.palm.main.adapter.VideoRecyclerAdapter;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.video.IVideoCallback;

public class ChannelDetailFragment extends BaseFragment implements MenuCallback<Video>,
        DataSelectCallback<Video>, DatasourceDelegate<Video>, ApiListener, SwipeRefreshLayout.OnRefreshListener,
        IVideoCallback, ScrollToTopInterface {
    /**
     * The adapter reads this list through getCount and getItem, and toggleListView uses its size
     * to pick the empty view.
     */
    private List<Video> items = new ArrayList<>();
    /**
     * Set only when the attached context implements VideoSelector. Otherwise taps do nothing.
     */
    private VideoSelector videoSelector;
    /**
     * True from the start of a request until onComplete or onError, so a second loadData in
     * between returns early.
     */
    private boolean isLoading = false;
    private VideoRecyclerAdapter adapter;
    private RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;
    private TextView empty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean block = false;
    private boolean prevent = false;   // loadData was requested before attach

    private int channelId = 0;
    private int page = 0;
    private boolean last = false;
    protected Set<Integer> loadedPages = new HashSet<>(); // track loaded pages
    private String keyword = "";

    public static ChannelDetailFragment newInstance(boolean block, int channelId) {
        Bundle args = new Bundle();
        args.putBoolean("block", block);
        args.putInt("channelId", channelId);

        ChannelDetailFragment fragment = new ChannelDetailFragment();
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
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public boolean isLast() {
        return last;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getPage() {
        return this.page;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof VideoSelector) {
            videoSelector = (VideoSelector) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, block stays false and channelId stays 0.
        if(args != null) {
            block = args.getBoolean("block");
            channelId = args.getInt("channelId");
        }

        return inflater.inflate(R.layout.non_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty = view.findViewById(R.id.empty);
        adapter = new VideoRecyclerAdapter(this, this, this, getApp().getCheckUtils());
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.divider);
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(drawable);
        listView.addItemDecoration(dividerItemDecoration);
        listView.setHasFixedSize(false);
        // The list has no scroll listener of its own, so further pages are requested from the
        // activity's scroll view through loadNextPage.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);

        // In block mode, the empty state is shown and nothing is fetched here. A load can come
        // later only through onResume.
        if(block) {
            toggleListView();
            return;
        }

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load data if required
        if(block && !TextUtils.isEmpty(this.getKeyword()) && prevent) {
            loadData();
            prevent = false;
        }
    }

    // handle load next
    public void loadNextPage() {
        // Nothing more is fetched once a reply has reported the last page. For example, with page
        // 0 loaded and the counter at 0, the counter becomes 1 and page 1 is requested. A second
        // call before page 1 arrives keeps 1 and stops on isLoading.
        if(isLast()) return;
        // The counter advances only past a page that has arrived, so a page still on its way is
        // not passed over and a page that failed is asked again.
        if(loadedPages.contains(getPage())) setPage(getPage() + 1);
        loadData();
    }

    @Override
    public void loadData() {
        if(!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if(!TextUtils.isEmpty(this.getKeyword())) {
                prevent = true;
            }
            return;
        }

        // A page already loaded is never fetched again until clear empties the set.
        if(loadedPages.contains(getPage())) {
            return;
        }

        // Allows one request at a time. The flag is reset in onComplete and in onError.
        if(isLoading) {
            return;
        }
        isLoading = true;

        DLog.i("JLPalm", "load page: " + getPage());
        // The request is subscribed on the io scheduler and observed on the main thread, so onNext
        // can update the adapter and views.
        Observable<ResponseDTO<Page<Video>>> request = getNetService()
                .videoByChannelId(getToken(), getUUID(), languageKey, channelId, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Video>>> observer = new DisposableObserver<ResponseDTO<Page<Video>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Video>> response) {
                Page<Video> page = response.getResultObject();
                List<Video> content = page.content;

                addAll(content);
                setLast(page.last);
                // Records the page number the server reports. loadNextPage tests this set before
                // moving the counter.
                loadedPages.add(page.number);
                // Unlike the album list, the view is refreshed as soon as each page arrives.
                toggleListView();
            }

            @Override
            public void onError(Throwable e) {
                // Resetting the flag on failure lets the next call retry. The page stays unmarked,
                // so loadNextPage asks for the same page again.
                isLoading = false;
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                isLoading = false;
            }
        };

        request.subscribeWith(observer);
        requestNetwork(observer);
    }

    @Override
    public void onMenuClicked(Video item, int position) {}

    @Override
    public void onItemSelect(int position, Video item) {
        showVideo(item);
    }

    private void showVideo(Video item) {
        // Without a VideoSelector, the tap is neither logged nor acted on.
        if(videoSelector != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", getUserId());
            // The item id is the video id prefixed with "videoId:". Content type is "video",
            // logged under the view_item event.
            bundle.putString("item_id", "videoId:" + item.getVideoId());
            bundle.putString("content_type", "video");
            firebaseAnalytics.logEvent("view_item", bundle);

            videoSelector.selectVideoType(item);
        }
    }

    public void toggleListView() {
        // The list is always made visible. The empty text shows only when no video has been added.
        boolean hasItems = this.items.size() > 0;

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Video getItem(int position) {
        return this.items.get(position);
    }

    public void addAll(List<Video> items) {
        this.items.addAll(items);
    }

    @Override
    public void clear() {
        // Keyword, counter, items and loaded pages go back to their start values. last is kept
        // until the next reply overwrites it, and loadData does not check last.
        keyword = "";
        page = 0;
        this.items.clear();
        setPage(0);
        loadedPages.clear();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // clear followed by loadData fetches page 0 again. The refresh indicator is stopped right
        // away, not when the reply arrives.
        clear();
        loadData();

        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setSwipeRefreshEnabled(boolean enable) {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /*
     * Video ready -> start the given intent
     */
    @Override
    public void onVideoReady(Intent intent) {
        // Starts the intent that was passed in, then runs openFromRight.
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void scrollToTop() {
        if(listView != null) {
            listView.scrollToPosition(0);
        }
    }
}
