/*
 * Lists subscription entries (SubscriptionRealm records) in a RecyclerView, with rows inflated
 * from the sku_item layout. The delegate gives the count and the entry at each position. Each bind
 * sets the selection callback on the holder and then displays the entry with its position.
 */
package net.branovel.palm.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.view.SkuViewHolder;
import net.branovel.palm.repository.entity.SubscriptionRealm;

public class SkuRecylerAdapter extends RecyclerView.Adapter<SkuViewHolder> {
    /**
     * getCount and getItem must agree, since RecyclerView requests only positions from 0 to
     * getCount() - 1.
     */
    private DatasourceDelegate<SubscriptionRealm> datasourceDelegate;
    private DataSelectCallback<SubscriptionRealm> dataSelectCallback;

    public SkuRecylerAdapter(DatasourceDelegate<SubscriptionRealm> datasourceDelegate, DataSelectCallback<SubscriptionRealm> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sku_item, parent, false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        // Set again on every bind, since a recycled holder may last have shown another entry.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id.
        return position;
    }
}
