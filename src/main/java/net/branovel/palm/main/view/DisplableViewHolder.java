/*
 * Generic row holder for any IDisplayable. display shows its title and routes row clicks to the
 * DataSelectCallback with the position captured at bind time. drawCoverImage loads the image URL
 * with Glide, or collapses the cover when that URL is null or empty.
 */
package net.branovel.palm.main.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.IDisplayable;

public class DisplableViewHolder extends RecyclerView.ViewHolder {

  private View parent;

  private ImageView cover;
  private TextView title;

  private DataSelectCallback<IDisplayable> dataSelectCallback;

  public DisplableViewHolder(View parent) {
    super(parent);

    this.parent = parent;

    cover = parent.findViewById(R.id.item_cover);

    title = parent.findViewById(R.id.title);
  }

  public void display(IDisplayable displayable, int position) {
    title.setText(displayable.getTitle());
    // The listener is replaced on each bind, so only the most recently bound item is reported, and
    // a null callback makes clicks do nothing.
    parent.setOnClickListener(v -> {
      if (null != dataSelectCallback) dataSelectCallback.onItemSelect(position, displayable);
    });
  }

  public void drawCoverImage(IDisplayable displayable) {
    if (null == cover) return;
    if (TextUtils.isEmpty(displayable.getImageUrl())) {
      cover.setVisibility(View.GONE);
    } else {
      cover.setVisibility(View.VISIBLE);
      Glide.with(cover.getContext().getApplicationContext()).load(displayable.getImageUrl()).into(
              cover);
    }
  }

  public void setDataSelectCallback(DataSelectCallback<IDisplayable> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

}
