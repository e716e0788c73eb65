package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.branovel.palm.R;

/**
 * The binding class for the playlist layout. The root element is <RelativeLayout> element.
 *
 * @see #getRoot()
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 * @see #bind(View)
 */
@SuppressWarnings("all")
public final class PlaylistBinding {
  /**
   * Root of the inflated playlist layout. getRoot returns it as the RelativeLayout that bind cast
   * it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The name for the <TextView> element with an id of empty.
   */
  @NonNull
  public final TextView empty;

  /**
   * The name for the <androidx.recyclerview.widget.RecyclerView> element with an id of listview.
   */
  @NonNull
  public final RecyclerView listview;

  /**
   * The name for the <androidx.swiperefreshlayout.widget.SwipeRefreshLayout> element with an id of swipe_refresh.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private PlaylistBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView listview, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.empty = empty;
    this.listview = listview;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout params. The view is added to
    // parent by hand only when asked, so bind always gets the layout root and never the parent.
    View root = inflater.inflate(R.layout.playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup. After a break the exception names the first missing
    // view, checked in the order empty, listview, swipe_refresh.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(R.id.empty);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listview;
      RecyclerView listview = rootView.findViewById(R.id.listview);
      if (listview == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      // All three views were found here. The cast fails with ClassCastException if the root is not
      // a RelativeLayout.
      return new PlaylistBinding((RelativeLayout) rootView, empty, listview, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
