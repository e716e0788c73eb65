/*
 * Shows channels from a datasource delegate in a RecyclerView, with rows inflated from
 * channel_item. onCreateViewHolder stores the parent's context, and onBindViewHolder later uses it
 * to load a default image string for channels with no thumbnail URL. Because RecyclerView creates
 * a holder before it binds one, the context is set by the time a bind needs it.
 */
package net.branovel.palm.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.view.ChannelViewHolder;
import net.branovel.palm.model.Channel;

/**
 * Render Channel objects in RecylerView
 */
public class ChannelRecylerAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
	private DatasourceDelegate<Channel> datasourceDelegate;
	private DataSelectCallback<Channel> dataSelectCallback;
	/**
	 * Set in onCreateViewHolder and read in onBindViewHolder to resolve the default_image string
	 * resource.
	 */
	private Context context;

	public ChannelRecylerAdapter(DatasourceDelegate<Channel> datasourceDelegate, DataSelectCallback<Channel> dataSelectCallback) {
		this.datasourceDelegate = datasourceDelegate;
		this.dataSelectCallback = dataSelectCallback;
	}

	@Override
	public ChannelViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(
				R.layout.channel_item, parent, false);
		return new ChannelViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ChannelViewHolder holder, int position) {
		// The callback is passed on every bind without a null check, so a null callback reaches
		// the holder as null.
		holder.setDataSelectCallback(dataSelectCallback);
		Channel channel = datasourceDelegate.getItem(position);
		// TextUtils.isEmpty treats both null and "" as missing. The default is written into the
		// channel object itself, so later binds of the same object find a non-empty URL and skip
		// this branch.
		if(TextUtils.isEmpty(channel.getThumbnailUrl())){
			channel.setThumbnailUrl(context.getString(R.string.default_image));
		}
		holder.display(channel, position);
		// Here the text is displayed first and the cover image is drawn afterwards.
		holder.drawCoverImage(channel);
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
