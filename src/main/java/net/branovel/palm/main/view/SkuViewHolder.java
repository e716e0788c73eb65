/*
 * Binds one subscription product to a row showing its title and price, and reports row clicks with
 * the bound position to the DataSelectCallback.
 */
package net.branovel.palm.main.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.repository.entity.SubscriptionRealm;

public class SkuViewHolder extends RecyclerView.ViewHolder {

  private View parent;

  private TextView title;
  private TextView price;

  private DataSelectCallback<SubscriptionRealm> dataSelectCallback;

  public SkuViewHolder(View parent) {
    super(parent);

    this.parent = parent;

    title = parent.findViewById(R.id.title);
    price = parent.findViewById(R.id.price);
  }

  public void display(SubscriptionRealm realm, int position) {
    // The greedy pattern removes everything from the first "(" to the last ")", so "Gold (a) Plan
    // (b)" becomes "Gold ".
    title.setText(realm.getTitle().replaceAll("\\(.*\\)", ""));
    price.setText(realm.getPrice());
    parent.setOnClickListener(v -> {
      if (null != dataSelectCallback) dataSelectCallback.onItemSelect(position, realm);
    });
  }

  public void setDataSelectCallback(DataSelectCallback<SubscriptionRealm> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

}
