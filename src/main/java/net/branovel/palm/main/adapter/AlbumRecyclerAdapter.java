/*
 * Shows albums from a datasource delegate as rows of a RecyclerView. The delegate gives the list
 * size and the album at each position, and rows are inflated from the album_item layout. An
 * optional selection callback is handed to each holder when it is bound.
 */
package net.branovel.palm.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.view.AlbumViewHolder;
import net.branovel.palm.model.Album;

/**
 * Render Album objects in RecyclerView
 */
public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
	/**
	 * Gives the item count and the album for each position. It is asked again on every bind rather
	 * than copied into the adapter.
	 */
	private final DatasourceDelegate<Album> datasourceDelegate;
	private final DataSelectCallback<Album> dataSelectCallback;

	public AlbumRecyclerAdapter(
			DatasourceDelegate<Album> datasourceDelegate,
			DataSelectCallback<Album> dataSelectCallback) {
		this.datasourceDelegate = datasourceDelegate;
		this.dataSelectCallback = dataSelectCallback;
	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.album_item, parent, false);
		return new AlbumViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AlbumViewHolder holder,
								 int position) {
		// When the callback is null, setDataSelectCallback is not called, so a null callback is
		// never passed to the holder.
		if (dataSelectCallback != null) {
			holder.setDataSelectCallback(dataSelectCallback);
		}
		Album item = datasourceDelegate.getItem(position);
		// The cover image is drawn before the album's fields and position are displayed.
		holder.drawCoverImage(item);
		holder.display(item, position);
	}

	@Override
	public int getItemCount() {
		return datasourceDelegate.getCount();
	}

	@Override
	public long getItemId(int position) {
		// The id equals the adapter position, so an album that moves to another position gets a
		// different id.
		return position;
	}

}
