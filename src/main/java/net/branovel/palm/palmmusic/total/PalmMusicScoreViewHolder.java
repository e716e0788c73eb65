/*
 * Binds one score to a cell: a title with "new" markers stripped, the publish date as subtitle, a
 * kind label, a new badge, and a tap that reports the bound position and score to a callback set
 * separately. Each display() call resets every view, so a recycled cell shows nothing of its
 * earlier score.
 */
package net.branovel.palm.palmmusic.total;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.PalmmusicScoreCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Score;

public class PalmMusicScoreViewHolder extends RecyclerView.ViewHolder {

    private final View parent;
    private final TextView title;
    private final TextView subtitle;
    private final TextView kind;
    private DataSelectCallback<Score> dataSelectCallback;
    private final ImageView isNew;

    public PalmMusicScoreViewHolder(PalmmusicScoreCellBinding binding) {
        super(binding.getRoot());
        parent = binding.getRoot();
        kind = binding.kind;
        title = binding.title;
        subtitle = binding.subtitle;
        isNew = binding.isNew;
    }

    public void display(Score score, final int position) {

        String titleText = "";
        // The markers are regexes removed in turn, then the rest is trimmed: "Sonata (new)" loses
        // "(new)" and becomes "Sonata". A null or empty title leaves the text empty.
        if(!TextUtils.isEmpty(score.getTitle())) {
            titleText = score.getTitle()
                    .replaceAll("\\(new\\)", "")
                    .replaceAll("new\\)", "")
                    .replaceAll("New]", "").trim();
        }
        title.setText(titleText);

        // A missing date or kind clears the text instead of keeping the previous row's.
        if(!TextUtils.isEmpty(score.getPublishDate())) {
            subtitle.setText(score.getPublishDate().trim());
        } else {
            subtitle.setText(null);
        }

        // Clips the kind label to its background's outline, so the text follows the background's
        // shape.
        kind.setClipToOutline(true);
        if(!TextUtils.isEmpty(score.getKind())) {
            kind.setText(score.getKind().trim());
        } else {
            kind.setText(null);
        }

        // GONE rather than INVISIBLE, so a row without the badge keeps no space for it.
        isNew.setVisibility(score.hasNew() ? View.VISIBLE : View.GONE);

        // Captures this bind's position and score; the callback is read at tap time.
        parent.setOnClickListener(view -> {
            if(dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, score);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Score> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }


}
