/*
 * Fills one reply row from a Reply: the writer name, either a circle-cropped profile picture or a
 * fallback view, the creation day and the text. display runs on every bind, so each call sets each
 * view again instead of relying on what a recycled row showed before.
 */
package net.branovel.palm.video.youtube.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.branovel.palm.databinding.ReplyItemBinding;
import net.branovel.palm.model.Reply;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ReplyViewHolder extends RecyclerView.ViewHolder {

    private final TextView writer;
    private final TextView date;
    private final TextView contents;
    private final Context context;
    private final TextView me;
    private final ImageView profile;

    /**
     * The bound views are kept once here, so display does not look them up on each bind.
     */
    public ReplyViewHolder(ReplyItemBinding binding) {
        super(binding.getRoot());
        context = binding.getRoot().getContext();
        me = binding.me;
        this.writer = binding.writer;
        this.date = binding.date;
        this.profile = binding.imageView;
        this.contents = binding.contents;
    }

    public void display(Reply reply) {
        writer.setText(reply.getUserName().trim());
        // With an image URL, Glide loads it through the application context, cropped to a circle,
        // and the fallback view is hidden. Without one, the profile goes INVISIBLE, which keeps
        // its space in the layout, and the fallback is shown.
        if (!TextUtils.isEmpty(reply.getImageUrl())) {
            Glide.with(context.getApplicationContext())
                    .load(reply.getImageUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(profile);
            me.setVisibility(View.GONE);
            profile.setVisibility(View.VISIBLE);
        } else {
            profile.setVisibility(View.INVISIBLE);
            me.setVisibility(View.VISIBLE);
        }

        // An empty creation date empties the date view.
        date.setText("");
        // The reset above matters because holders are recycled, so a reply without a date would
        // otherwise keep the previous row's date. The timestamp must match yyyy-MM-dd'T'HH:mm:ss,
        // and only the day part is printed, so the time of day is dropped.
        if (!TextUtils.isEmpty(reply.getCreationDate())) {
            DateTime parsed = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").parseDateTime(reply.getCreationDate());
            date.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(parsed));
        }
        contents.setText(reply.getContents());
    }
}
