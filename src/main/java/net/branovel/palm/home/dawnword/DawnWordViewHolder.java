/*
 * Holds the views of one word row from a WordItemBinding; display fills in the title and subtitle,
 * sets a tap handler that reports the word, and loads the cover image with Glide.
 */
package net.branovel.palm.home.dawnword;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.databinding.WordItemBinding;
import net.branovel.palm.model.WordDTO;

public class DawnWordViewHolder extends RecyclerView.ViewHolder  {
    private final View parent;
    private final TextView title;
    private final TextView subtitle;
    private final ImageView imageView;
    private final Context context;

    public DawnWordViewHolder(WordItemBinding binding) {
        super(binding.getRoot());

        this.parent = binding.getRoot();
        this.context = binding.getRoot().getContext();
        this.title = binding.title;
        this.subtitle = binding.subtitle;
        this.imageView = binding.itemCover;
    }

    public void display(WordDTO data, WordDelegate wordDelegate) {
        title.setText(data.getTitle());
        subtitle.setText(data.getSubtitle());

        // The listener is replaced on every display, so a recycled row reports the WordDTO it was
        // last bound to; a null delegate makes taps do nothing.
        parent.setOnClickListener((view) -> {
            if (wordDelegate != null) {
                wordDelegate.showWord(data);
            }
        });

        // The load is keyed to the application context, so Glide does not tie this request to an
        // activity or fragment lifecycle.
        Glide.with(context.getApplicationContext()).load(data.getImageUrl()).into(imageView);
    }
}
