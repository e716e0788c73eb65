/*
 * Binds one channel to a list row. display shows the title, logs the id and title, shows a lock
 * icon when the channel has a password, and routes row clicks to the DataSelectCallback with the
 * bound position. drawCoverImage is a separate step that hides the cover when there is no
 * thumbnail URL.
 */
package net.branovel.palm.main.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Channel;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

  private View parent;

  private ImageView cover;
  private TextView title;
  private AppCompatImageView lock;

  private DataSelectCallback<Channel> dataSelectCallback;

  public ChannelViewHolder(View parent) {
    super(parent);

    this.parent = parent;

    cover = parent.findViewById(R.id.item_cover);

    title = parent.findViewById(R.id.title);
    lock = parent.findViewById(R.id.lock);
  }

  public void display(Channel channel, int position) {
    title.setText(channel.getTitle());
    DLog.i("channel", "id: " + channel.getChannelId() + "/" + channel.getTitle());
    parent.setOnClickListener(v -> {
      if (null != dataSelectCallback) dataSelectCallback.onItemSelect(position, channel);
    });
    // This is set on every bind, so a reused row never keeps the previous channel's lock, and GONE
    // means a channel without a password leaves no space for the icon.
    lock.setVisibility(channel.isHasPassword() ? View.VISIBLE : View.GONE);
  }

  public void drawCoverImage(Channel channel) {
    if (null == cover) return;
    // Visibility is set in both branches because the holder is reused. A null or empty URL
    // collapses the cover instead of loading an image.
    if (TextUtils.isEmpty(channel.getThumbnailUrl())) {
      cover.setVisibility(View.GONE);
    } else {
      cover.setVisibility(View.VISIBLE);
      Glide.with(cover.getContext().getApplicationContext()).load(channel.getThumbnailUrl()).into(
              cover);
    }
  }

  public void setDataSelectCallback(DataSelectCallback<Channel> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

}
