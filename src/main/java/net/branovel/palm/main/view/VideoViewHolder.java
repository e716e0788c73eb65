/*
 * Adds to the VideoBaseViewHolder row a title, a channel line filled from the video description, a
 * lock icon for password-protected videos, and a menu button. Menu clicks go to a MenuCallback
 * with the video and its bound position.
 */
package net.branovel.palm.main.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import net.branovel.palm.R;
import net.branovel.palm.home.video.VideoBaseViewHolder;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.model.Video;
import net.branovel.palm.player.PurchaseCheckUtils;

public class VideoViewHolder extends VideoBaseViewHolder {

  private View menu;
  private TextView title;
  private TextView channel;
  private MenuCallback<Video> menuCallback;
  private AppCompatImageView lock;

  public VideoViewHolder(View view, PurchaseCheckUtils checkUtils) {
    super(view, checkUtils);

    title = view.findViewById(R.id.title);
    channel = view.findViewById(R.id.channel);
    menu = view.findViewById(R.id.menu);
    lock = view.findViewById(R.id.lock);
  }

  @Override
  public void display(Video video, int position) {
    super.display(video, position);
    title.setText(video.getTitle());
    channel.setText(video.getDescription());
    // INVISIBLE hides the menu but keeps its layout space, and the click listener below is still
    // attached.
    menu.setVisibility(View.INVISIBLE);
    // This is set on every bind, so a reused row drops the previous video's lock.
    lock.setVisibility(video.isHasPassword() ? View.VISIBLE : View.GONE);
    if (null != menu) menu.setOnClickListener(v -> {
      if (null != menuCallback) menuCallback.onMenuClicked(video, position);
    });
  }

  public void setMenuCallback(MenuCallback<Video> menuCallback) {
    this.menuCallback = menuCallback;
  }

}
