/*
 * Shows any IDisplayable items from a datasource delegate in a RecyclerView, so different model
 * types that implement it can share one list. Rows are inflated from displayable_item. On each
 * bind the holder gets the selection callback, then the item's fields, then its cover image.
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
import net.branovel.palm.main.view.DisplableViewHolder;
import net.branovel.palm.model.IDisplayable;

/**
 * Render IDisplayable objects in RecyclerView
 */
public class DisplayableRecylerAdapter extends RecyclerView.Adapter<DisplableViewHolder> {
	private DatasourceDelegate<IDisplayable> datasourceDelegate;
	private DataSelectCallback<IDisplayable> dataSelectCallback;
	private Context context;

	public DisplayableRecylerAdapter(DatasourceDelegate<IDisplayable> datasourceDelegate, DataSelectCallback<IDisplayable> dataSelectCallback) {
		this.datasourceDelegate = datasourceDelegate;
		this.dataSelectCallback = dataSelectCallback;
	}

	@Override
	public DisplableViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(
				R.layout.displayable_item, parent, false);
		return new DisplableViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DisplableViewHolder holder, int position) {
		// Set on every bind because RecyclerView reuses holders across positions. The same
		// callback instance goes to every holder.
		holder.setDataSelectCallback(dataSelectCallback);
		// The item is fetched by position; RecyclerView asks only for positions 0 to
		// getItemCount() - 1.
		IDisplayable displayable = datasourceDelegate.getItem(position);
		holder.display(displayable, position);
		holder.drawCoverImage(displayable);
	}

	@Override
	public int getItemCount() {
		return datasourceDelegate.getCount();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to a particular item.
		return position;
	}

}
