/*
 * Shows a fixed menu of three purchase categories (sound, video, score) and opens
 * PurchaseDetailActivity for the one tapped. The fragment is its own data source, selection
 * callback and refresh listener: the adapter reads datas through getCount and getItem, and row
 * taps come back to onItemSelect, which switches on the channel id. loadData fetches nothing; it
 * appends three Channel entries with ids 0, 1 and 2, and each id becomes the same number in the
 * "type" extra. The page and last fields serve the DatasourceDelegate contract and the infinite
 * scroll listener.
 */
package net.branovel.palm.sidemenu.purchased;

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

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Channel;
import net.branovel.palm.sidemenu.purchased.detail.PurchaseDetailActivity;

public class PurchasedSectionFragment extends BaseFragment implements DatasourceDelegate<Channel>,
          ApiListener, DataSelectCallback<Channel>,
          SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {

    /**
     * loadData appends without clearing, so each call made without a prior clear() adds three more
     * rows.
     */
    private List<Channel>             datas = new ArrayList<>();

    private RecyclerView              listView;
    private PurchasedRecylerAdapter   adapter;
    private LinearLayoutManager       linearLayoutManager;
    private SwipeRefreshLayout        swipeRefreshLayout;
    private TextView                  empty;

    /**
     * Zero-based page counter; the scroll listener increments it and clear() resets it to 0.
     */
    private int page = 0;
    /**
     * Starts false, and the scroll listener keeps paging until setLast(true) is called.
     */
    private boolean last = false;

    public PurchasedSectionFragment() {}

    @Override
    public void setPage(int page) {

        this.page = page;
    }

    @Override
    public int getPage() {

        return page;
    }

    @Override
    public boolean isLast() {

        return last;
    }

    @Override
    public void setLast(boolean last) {

        this.last = last;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        return layoutInflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);

        // The fragment is passed twice, once as the data source and once as the selection
        // callback.
        adapter = new PurchasedRecylerAdapter(this, this);
        linearLayoutManager = new LinearLayoutManager(getContext());

        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(
                  ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());

        // Rows are added before toggleListView so its size check sees three entries and shows the
        // list rather than the empty view.
        loadData();
        toggleListView();
    }

    private InfiniteScrollListener createInfiniteScrollListener() {

        return new InfiniteScrollListener(30, linearLayoutManager) {

            // When not on the last page, this moves to the next page, appends through loadData
            // (another three rows) and then calls refreshView with the first visible position.
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                if(!isLast()) {
                    setPage(getPage() + 1);

                    loadData();

                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void setKeyword(String keyword) {}

    @Override
    public String getKeyword() {

        return "";
    }

    @Override
    public void loadData() {

        // These ids must stay 0, 1 and 2 because onItemSelect switches on exactly these values to
        // choose the detail screen.
        datas.add(new Channel(0, getString(R.string.purchased_list_sound)));
        datas.add(new Channel(1, getString(R.string.purchased_list_video)));
        datas.add(new Channel(2, getString(R.string.purchased_list_score)));
    }

    public void toggleListView() {

        DLog.i("count", "datas: " + datas.size());

        // Exactly one of the list and the empty view is visible: the list when datas has at least
        // one entry, the empty view otherwise.
        boolean hasData = datas.size() > 0;
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {

        return datas.size();
    }

    @Override
    public Channel getItem(int position) {

        return datas.get(position);
    }

    @Override
    public void clear() {

        // Resets paging and drops all rows; the adapter is notified only if onViewCreated has
        // already created it.
        page = 0;
        last = false;

        datas.clear();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelect(int position, Channel channel) {

        final int channelId = channel.getChannelId();

        // A channel id other than 0, 1 or 2 falls through the switch and the tap does nothing.
        switch(channelId) {

            case 0 : sound(); break;
            case 1 : video(); break;
            case 2 : score(); break;
        }
    }

    @Override
    public void onRefresh() {

        // Clearing first keeps the refresh from stacking another three rows onto the existing
        // ones.
        clear();

        loadData();

        // Loading is synchronous, so the refresh spinner is stopped right away.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {

        if(listView != null) {
            listView.scrollToPosition(0);
        }
    }

    private void sound() {

        // sound, video and score differ only in the title string and the "type" value 0, 1 or 2,
        // which PurchaseDetailActivity reads under these same keys.
        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra("title", getString(R.string.purchased_list_sound));
        intent.putExtra("type", 0);

        startActivity(intent);

        openFromRight();
    }

    private void video() {

        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra("title", getString(R.string.purchased_list_video));
        intent.putExtra("type", 1);

        startActivity(intent);

        openFromRight();
    }

    private void score() {

        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra("title", getString(R.string.purchased_list_score));
        intent.putExtra("type", 2);

        startActivity(intent);

        openFromRight();
    }
}
