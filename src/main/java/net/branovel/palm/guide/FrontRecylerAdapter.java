/*
 * Binds the guide list without holding any data. Count and items are read from the
 * DatasourceDelegate on every call, and each holder is given the selection callback so a tap
 * reaches the same object that supplies the data. Item ids are simply positions.
 */
package net.branovel.palm.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;

public class FrontRecylerAdapter extends RecyclerView.Adapter<FrontViewHolder> {

	private DatasourceDelegate<Front> datasourceDelegate;
	private DataSelectCallback<Front> dataSelectCallback;

	public FrontRecylerAdapter(DatasourceDelegate<Front> datasourceDelegate, DataSelectCallback<Front> dataSelectCallback) {
		this.datasourceDelegate = datasourceDelegate;
		this.dataSelectCallback = dataSelectCallback;
	}

	@Override
	public FrontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.front_item, parent, false);
		return new FrontViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(FrontViewHolder holder, int position) {
		// Set on every bind because holders are recycled and may be created before the callback is
		// known.
		holder.setDataSelectCallback(dataSelectCallback);
		Front front = datasourceDelegate.getItem(position);
		holder.display(front, position);
		// Called after display for each bind, with the same item.
		holder.drawCoverImage(front);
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
