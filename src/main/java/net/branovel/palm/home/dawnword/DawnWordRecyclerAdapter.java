/*
 * Shows WordDTO items in a RecyclerView, taking the count and each item from a DatasourceDelegate
 * and passing a WordDelegate to every bound row so taps can be reported. Each row is a
 * WordItemBinding, inflated without attaching it to the parent, wrapped in a DawnWordViewHolder
 * whose display method fills it in.
 */
package net.branovel.palm.home.dawnword;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.WordItemBinding;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.WordDTO;

public class DawnWordRecyclerAdapter extends RecyclerView.Adapter<DawnWordViewHolder> {
    private final DatasourceDelegate<WordDTO> datasourceDelegate;
    private final WordDelegate wordDelegate;

    public DawnWordRecyclerAdapter(DatasourceDelegate<WordDTO> datasourceDelegate, WordDelegate wordDelegate) {
        this.datasourceDelegate = datasourceDelegate;
        this.wordDelegate = wordDelegate;
    }

    @Override
    public DawnWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WordItemBinding itemView = WordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DawnWordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DawnWordViewHolder holder, int position) {
        // The item is fetched from the delegate at bind time, so the delegate must hold an item
        // for every position below getCount; the same WordDelegate goes to every row on each bind.
        holder.display(datasourceDelegate.getItem(position), wordDelegate);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
