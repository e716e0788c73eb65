/*
 * Base for fragments that show a paged list of sounds in a pull-to-refresh RecyclerView. The
 * fragment is the adapter's data source: getCount and getItem read its sounds list. It also takes
 * item selections and pushes them to the player's subject. Pages are fetched through loadData at
 * first view creation, on swipe refresh after clear resets paging, and when the scroll listener
 * reaches the end and isLast is false. With the "block" argument set, the first load is skipped
 * and the empty state is shown; onResume later loads once prevent is set and a keyword is present.
 */
package net.branovel.palm.common.container;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.main.adapter.SoundRecyclerAdapter;
import net.branovel.palm.main.view.SoundNamePattern;
import net.branovel.palm.model.types.SoundType;

public abstract class ApiFragment<T extends SoundType> extends BaseFragment implements DataSelectCallback<SoundType>,
        SoundDatasourceDelegate<SoundType>, ApiListener, SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {
    /**
     * Backing list for the adapter; addSounds appends to it, and clear empties it.
     */
    private final List<T> sounds = new ArrayList<>();
    private RecyclerView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private TextView empty;
    private SoundRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the "block" argument; when true, no load runs at view creation.
     */
    private boolean block = false;
    /**
     * Protected flag checked in onResume together with block and a non-empty keyword, then reset
     * so that load runs only once.
     */
    protected boolean prevent = false;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            block = getArguments().getBoolean("block");
        // The inflated root is stored as well as returned.
        return rootView = inflater.inflate(R.layout.playlist, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty = view.findViewById(R.id.empty);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The fragment is passed twice because it implements both DataSelectCallback and
        // SoundDatasourceDelegate.
        adapter = new SoundRecyclerAdapter(getApp().getCheckUtils(), getDisposable(), this, this, getSoundNamePattern(), downloadManager);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // Built after the layout manager is set, because the listener is created with
        // linearLayoutManager.
        listView.addOnScrollListener(createInfiniteScrollListener());
        // With block set, the list stays empty and only the empty text shows until a later load.
        if (block) toggleListView();
        else loadData();
    }
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Paging stops once isLast is true; otherwise the page is advanced before
                // loadData, so the request asks for the next page, and refreshView gets the first
                // visible position.
                if (isLast()) return;
                setPage(getPage() + 1);
                loadData();
                refreshView(listView, adapter, firstVisibleItemPosition);
            }
        };
    }
    @Override
    public void onResume() {
        super.onResume();
        if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
            loadData();
            prevent = false;
        }
    }

    public void toggleListView() {
        DLog.i("count", "sounds: " + sounds.size());
        // An empty list hides the RecyclerView and shows the empty text; for example, 0 sounds
        // gives list GONE and empty VISIBLE.
        boolean visible = sounds.size() > 0;
        // The change notification is posted to the list's message queue instead of running at
        // once.
        if (adapter != null) listView.post(() -> adapter.notifyDataSetChanged());
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        empty.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    /**
     * Works only after onViewCreated, since the adapter is created there.
     */
    public void setMenuCallback(MenuCallback<SoundType> menuCallback) {
        adapter.setMenuCallback(menuCallback);
    }

    protected abstract SoundNamePattern getSoundNamePattern();

    @Override
    public void onItemSelect(int index, SoundType item) {
        DLog.i("apiFragment", "play:" + item.getSoundId());
        // Playback is requested by emitting the selected item on the player's subject.
        player.getSubject().onNext(item);
    }
    @Override
    public int getCount() {
        return sounds.size();
    }
    @Override
    public SoundType getItem(int index) {
        return sounds.get(index);
    }
    /**
     * New sounds go at the end and each is saved through the app's repository; the adapter is not
     * notified here, but toggleListView does that.
     */
    public void addSounds(List<T> sounds) {
        this.sounds.addAll(sounds);
        for (T sound : sounds)
            getApp().saveToRepository(sound);
    }
    public List<T> getSounds() {
        // Returns the live list, not a copy, so changes made by callers affect what the adapter
        // shows.
        return sounds;
    }
    public void clear() {
        // The list is emptied, the keyword blanked, the last-page flag cleared and the page set to
        // 0, so the next loadData starts over.
        this.sounds.clear();
        setKeyword("");
        setLast(false);
        setPage(0);
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    public int findPosition(String text) {
        // The helper gets a copy of the list, not the list itself.
        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(sounds), text);
    }
    @Override
    public void onRefresh() {
        // Refresh clears and reloads from page 0; the spinner is turned off as soon as loadData
        // returns.
        clear();
        loadData();
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void scrollToTop() {
        // The list is null before onViewCreated, so scrolling is skipped then.
        if (listView != null)
            listView.scrollToPosition(0);
    }

}
