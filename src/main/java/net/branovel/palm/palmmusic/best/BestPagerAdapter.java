package net.branovel.palm.palmmusic.best;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.common.DLog;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Sound;

/**
 * Splits the list into pages of 5 sounds, one BestFragment per page.
 */
public class BestPagerAdapter extends FragmentStateAdapter {
  private List<Sound> arrayList;
  private DataSelectCallback<Sound> delegate;
  /**
   * Counts the lists set. It is part of each page's item id, so a new list gets new pages instead
   * of the fragments made for the old one.
   */
  private long generation;

  public BestPagerAdapter(FragmentManager fragmentManager,
                          Lifecycle lifecycle) {
    super(fragmentManager, lifecycle);
  }

  public void setDelegate(DataSelectCallback<Sound> delegate) {
    this.delegate = delegate;
  }

  public void setArrayList(List<Sound> arrayList) {
    this.arrayList = arrayList;
    generation++;
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return (generation << 32) + position;
  }

  @Override
  public boolean containsItem(long itemId) {
    return itemId >> 32 == generation && (int) itemId < getItemCount();
  }

  @Override
  public Fragment createFragment(int position) {
    // Example with 12 sounds: getItemCount is ceil(12/5) = 3. Page 2 gets start = 10 and count = 12
    // % 5 = 2, so it takes subList(10, 12).
    int start = position * 5;
    int count = position == getItemCount() - 1 && arrayList.size() % 5 != 0 ? (arrayList.size() % 5) : 5; //if last one then calculate
    int limitValue = start + count;
    if(limitValue > arrayList.size()) limitValue = arrayList.size() - 1; // prevent error

    List<Sound> items = new ArrayList<>();
    try {
      items = arrayList.subList(start, limitValue);
    } catch (Exception e) {
      DLog.e("error", e.getMessage());
    }
    // subList is a view of arrayList, and the Bundle needs an ArrayList, so the slice is copied.
    BestFragment fragment = BestFragment.newInstance(start, new ArrayList<>(items));
    fragment.setCallback(delegate);

    return fragment;
  }

  @Override
  public int getItemCount() {
    // With no list there are no pages.
    if(arrayList == null) return 0;
    return (int) Math.ceil(arrayList.size() / 5.0);
  }
}
