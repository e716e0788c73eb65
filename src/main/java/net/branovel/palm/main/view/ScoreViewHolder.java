/*
 * Adds a menu button to the ScoreBaseViewHolder row, with clicks going to a MenuCallback along
 * with the score and its bound position. display leaves the rest of the binding to the base class.
 * It then hides the menu with INVISIBLE, which keeps its layout space while the listener stays
 * attached.
 */
package net.branovel.palm.main.view;

import android.view.View;

import net.branovel.palm.R;
import net.branovel.palm.home.score.ScoreBaseViewHolder;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.model.Score;
import net.branovel.palm.player.PurchaseCheckUtils;

public class ScoreViewHolder extends ScoreBaseViewHolder {

  private View menu;
  private MenuCallback<Score> menuCallback;

  public ScoreViewHolder(View view, PurchaseCheckUtils purchaseCheckUtils) {
    super(view, purchaseCheckUtils);

    menu = view.findViewById(R.id.menu);
  }

  @Override
  public void display(Score score, int position) {
    super.display(score, position);

    menu.setVisibility(View.INVISIBLE);
    if (null != menu) menu.setOnClickListener(v -> {
      if (null != menuCallback) menuCallback.onMenuClicked(score, position);
    });
  }

  public void setMenuCallback(MenuCallback<Score> menuCallback) {
    this.menuCallback = menuCallback;
  }

}
