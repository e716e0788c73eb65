/*
 * Shows one Score in a list row: display puts its title in the row's title view and sets a row
 * click that passes the bound position and score to the callback from setDataSelectCallback. The
 * purchase-check argument is not used.
 */
package net.branovel.palm.home.score;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Score;
import net.branovel.palm.player.PurchaseCheckUtils;

public class ScoreBaseViewHolder extends RecyclerView.ViewHolder {
    private View parent;
    private TextView title;
    private DataSelectCallback<Score> dataSelectCallback;

    public ScoreBaseViewHolder(View itemView, PurchaseCheckUtils purchaseCheckUtils) {
        super(itemView);
        this.parent = itemView;
        this.title = itemView.findViewById(R.id.title);
    }
    public void display(Score score, int position) {
        title.setText(score.getTitle());
        // The callback is read when the click happens, so it can be set before or after display;
        // each rebind replaces this listener with one holding the new position and score.
        parent.setOnClickListener(v -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, score);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Score> callback) {
        this.dataSelectCallback = callback;
    }

}
