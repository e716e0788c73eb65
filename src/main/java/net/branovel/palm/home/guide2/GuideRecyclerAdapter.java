/*
 * Feeds a RecyclerView of guide cards from a DatasourceDelegate. The delegate supplies both the
 * count and the item at each position, and every bound GuideViewHolder receives the same
 * DataSelectCallback for taps. The adapter keeps no list of its own, so rows change only when the
 * delegate's owner notifies it.
 */
package net.branovel.palm.home.guide2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.WordItemBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.GuideDTO;

public class GuideRecyclerAdapter extends RecyclerView.Adapter<GuideViewHolder> {
    private final DataSelectCallback<GuideDTO> dataSelectCallback;
    private final DatasourceDelegate<GuideDTO> datasourceDelegate;

    public GuideRecyclerAdapter(DatasourceDelegate<GuideDTO> datasourceDelegate, DataSelectCallback<GuideDTO> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built through the view binding of word_item, the layout that Guide2Fragment
        // inflates directly.
        WordItemBinding binding = WordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GuideViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        holder.display(datasourceDelegate.getItem(position), dataSelectCallback);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item that shifts after an insertion gets a
        // different id.
        return position;
    }
}
