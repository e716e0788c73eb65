/*
 * Binds videos from a DatasourceDelegate into palmtv_wordlife_cell rows held by
 * PalmChoiceViewHolder. The adapter keeps no list of its own: it asks the delegate for the count
 * and for each item by position, so the delegate must call notifyDataSetChanged whenever its data
 * changes.
 */
package net.branovel.palm.palmtv.word;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Video;
import net.branovel.palm.palmtv.choice.PalmChoiceViewHolder;

public class PalmWordLifeVideoRecylerAdapter extends RecyclerView.Adapter<PalmChoiceViewHolder> {

    private DatasourceDelegate<Video> datasourceDelegate;
    private DataSelectCallback<Video> dataSelectCallback;

    public PalmWordLifeVideoRecylerAdapter(DatasourceDelegate<Video> datasourceDelegate,
                                           DataSelectCallback<Video> dataSelectCallback
    ) {

        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmChoiceViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.palmtv_wordlife_cell, parent, false);
        return new PalmChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PalmChoiceViewHolder holder, final int position) {
        // Holders are recycled, so the callback is set again on every bind and does not rely on
        // what a holder held before.
        holder.setDataSelectCallback(this.dataSelectCallback);
        holder.display(this.datasourceDelegate.getItem(position),position);
    }

    @Override
    public int getItemCount() {
        // Must match what getItem accepts, since onBindViewHolder asks the delegate for every
        // position below this count.
        return this.datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }
}
