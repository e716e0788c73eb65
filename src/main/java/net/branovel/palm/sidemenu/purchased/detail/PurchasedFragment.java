/*
 * Lists the current user's purchased items of one category as IDisplayable rows through
 * DisplayableRecylerAdapter, with the fragment serving as the adapter's data source and as a
 * selection callback that ignores taps. The category comes from the "type" argument set by
 * newInstance and read in onCreateView: 0, 1 and 2 choose the sound, video and score lists. Data
 * is reloaded from the current user on every onResume and every pull to refresh, replacing datas
 * each time. onViewCreated builds the adapter and views before onResume runs, so loadData finds
 * them set.
 */
package net.branovel.palm.sidemenu.purchased.detail;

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
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.adapter.DisplayableRecylerAdapter;
import net.branovel.palm.model.IDisplayable;

public class PurchasedFragment extends BaseFragment implements DatasourceDelegate<IDisplayable>,
          DataSelectCallback<IDisplayable>,
          SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {

    /**
     * The type goes into the arguments Bundle instead of a constructor so it is restored when the
     * system re-creates the fragment with its no-argument constructor.
     */
    public static PurchasedFragment newInstance(int type) {

        // Bundle 에 저장하고
        final Bundle args = new Bundle();
        args.putInt("type", type);

        // Fragment 생성시 입력
        final PurchasedFragment fragment = new PurchasedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private DisplayableRecylerAdapter     adapter;
    /**
     * Cleared and refilled in place on each load; the adapter reads it through getCount and
     * getItem.
     */
    private final List<IDisplayable>        datas = new ArrayList<>();

    private RecyclerView                  listView;
    private SwipeRefreshLayout            swipeRefreshLayout;
    private TextView                      empty;

    /**
     * Stays 0 when no arguments were set, in which case the sound list is shown.
     */
    private int                           type;

    public PurchasedFragment() {}

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        return layoutInflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);

        adapter = new DisplayableRecylerAdapter(this, this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(
                  ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {

        super.onResume();

        loadData();
    }

    public void loadData() {

        // Returns before getApp or any view is touched if the fragment is not attached to an
        // activity.
        if(!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            return;
        }

        datas.clear();

        // A type outside 0 to 2 leaves datas empty, so toggleListView shows the empty view.
        switch(type) {

            case 0 : datas.addAll(getApp().getCurrentUser().getPurchasedSoundList()); break;
            case 1 : datas.addAll(getApp().getCurrentUser().getPurchasedVideoList()); break;
            case 2 : datas.addAll(getApp().getCurrentUser().getPurchasedScoreList()); break;
        }

        // The adapter is notified before the visibility toggle so the list holds the new rows when
        // it becomes visible.
        adapter.notifyDataSetChanged();

        toggleListView();
    }

    public void toggleListView() {

        boolean hasData = datas.size() > 0;
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {

        return datas.size();
    }

    @Override
    public IDisplayable getItem(int position) {

        return datas.get(position);
    }

    @Override
    public void onItemSelect(int position, IDisplayable displayable) {}

    @Override
    public void onRefresh() {

        // loadData runs synchronously, so the spinner can be stopped right after it.
        loadData();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {

        // The null check covers calls from the hosting activity's floating view that arrive before
        // onViewCreated has set listView.
        if(listView != null) {
            listView.scrollToPosition(0);
        }
    }
}
