/*
 * Shows a list of replies in a RecyclerView, reading every count and item through a
 * DatasourceDelegate, so the adapter holds no list of its own.
 */
package net.branovel.palm.video.youtube.reply;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.ReplyItemBinding;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Reply;

public class ReplyRecylerAdapter extends RecyclerView.Adapter<ReplyViewHolder> {
    /**
     * This delegate supplies both getCount and getItem, and after its data changes, this adapter
     * has to be notified before the list redraws.
     */
    private final DatasourceDelegate<Reply> datasourceDelegate;

    public ReplyRecylerAdapter(DatasourceDelegate<Reply> datasourceDelegate) {
        this.datasourceDelegate = datasourceDelegate;
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ReplyItemBinding binding = ReplyItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ReplyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        // Each bind asks the delegate for the reply at this position and lets the holder fill
        // every view of the row.
        holder.display(datasourceDelegate.getItem(position));
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    /**
     * Item ids equal positions, so an id belongs to a row slot and does not follow a reply when
     * the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
