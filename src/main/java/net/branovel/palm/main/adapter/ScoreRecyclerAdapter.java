/*
 * Shows scores in a RecyclerView using ScoreViewHolder rows inflated from score_item. The
 * PurchaseCheckUtils instance is handed to each holder when it is created. The selection and menu
 * callbacks are set on every bind before the score at that position is displayed.
 */
package net.branovel.palm.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.view.ScoreViewHolder;
import net.branovel.palm.model.Score;
import net.branovel.palm.player.PurchaseCheckUtils;

/**
 * Scores List in UI
 *
 */
public class ScoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DatasourceDelegate<Score> datasourceDelegate;
    private DataSelectCallback<Score> dataSelectCallback;
    private MenuCallback<Score> menuCallback;
    /**
     * One instance is shared by all holders this adapter creates, passed into each ScoreViewHolder
     * constructor.
     */
    private PurchaseCheckUtils purchaseCheckUtils;

    public ScoreRecyclerAdapter(DatasourceDelegate<Score> datasourceDelegate,
                                DataSelectCallback<Score> dataSelectCallback,
                                MenuCallback<Score> menuCallback,
                                PurchaseCheckUtils purchaseCheckUtils) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
        this.menuCallback = menuCallback;
        this.purchaseCheckUtils = purchaseCheckUtils;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType is ignored, so every row uses the same layout and holder class.
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.score_item, parent, false);
        return new ScoreViewHolder(view, purchaseCheckUtils);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is typed to the generic RecyclerView.ViewHolder, so the holder must be cast
        // back. The cast holds because onCreateViewHolder returns only ScoreViewHolder instances.
        ScoreViewHolder holderItem = (ScoreViewHolder) holder;
        holderItem.setDataSelectCallback(dataSelectCallback);
        // Both callbacks are set without null checks, so null values are passed to the holder as
        // they are.
        holderItem.setMenuCallback(menuCallback);
        Score score = datasourceDelegate.getItem(position);
        holderItem.display(score, position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a score that moves changes its id.
        return position;
    }

}
