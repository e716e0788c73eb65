/*
 * Shows one video in a detail cell built from view binding. The cell holds the trimmed title,
 * description, channel name and date, a lock icon for password-protected videos, and the cover
 * image. A click reports the bound position and video to the callback, which the adapter sets
 * before each display.
 */
package net.branovel.palm.palmtv.choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.databinding.PalmchoiceVideodetailCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Video;

public class PalmChoiceDetailViewHolder extends RecyclerView.ViewHolder {

    private final View parent;
    private final TextView title;
    private final ImageView imageView;
    private final TextView subtitle;
    private final TextView channelLabel;
    private final TextView dateLabel;
    private final ImageView lockImageView;

    private DataSelectCallback<Video> dataSelectCallback;

    private final Context context;

    /**
     * All views come from the generated binding, so no lookups by id are needed.
     */
    public PalmChoiceDetailViewHolder(PalmchoiceVideodetailCellBinding videodetailCellBinding) {
        super(videodetailCellBinding.getRoot());
        this.parent = videodetailCellBinding.getRoot();
        this.context = videodetailCellBinding.getRoot().getContext();
        this.title = videodetailCellBinding.title;
        this.subtitle = videodetailCellBinding.subtitle;
        this.channelLabel = videodetailCellBinding.channelLabel;
        this.dateLabel = videodetailCellBinding.dateLabel;
        this.imageView = videodetailCellBinding.imageView;
        this.lockImageView = videodetailCellBinding.lockImage;
    }

    public void display(Video video, final int position) {
        // The title is trimmed directly and so must not be null; the other texts are checked
        // first.
        title.setText(video.getTitle().trim());
        // Description, channel name and date are optional; an empty value empties its label, so a
        // reused cell keeps no text of the video it showed before.
        subtitle.setText(TextUtils.isEmpty(video.getDescription()) ? "" : video.getDescription().trim());
        channelLabel.setText(TextUtils.isEmpty(video.getChannelName()) ? "" : video.getChannelName().trim());
        dateLabel.setText(TextUtils.isEmpty(video.getVideoDay()) ? "" : video.getVideoDay().trim());
        // GONE removes the icon and its space when the video has no password.
        lockImageView.setVisibility(video.isHasPassword() ? View.VISIBLE : View.GONE);
        // Unlike the other holders, this one starts a load on every bind, even when the URL is
        // empty. It uses the application context, so the load follows the application lifecycle.
        Glide.with(context.getApplicationContext()).load(video.getImageUrl()).into(imageView);
        imageView.setClipToOutline(true);
        // The listener is replaced on each bind and keeps the position given at bind time.
        parent.setOnClickListener(view -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, video);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Video> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }
}
