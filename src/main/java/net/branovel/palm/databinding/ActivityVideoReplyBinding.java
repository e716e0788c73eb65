/*
 * Gives typed access to the views of the activity_video_reply layout, which adds a RecyclerView
 * and a SwipeRefreshLayout beside the reply entry and toolbar. inflate builds the tree without
 * attaching it, optionally adds it to a parent, and then always delegates to bind. bind resolves
 * each required ID in turn and throws a NullPointerException naming the first ID it cannot
 * resolve, so a binding object only exists when the layout contains every view it checks. The root
 * is exposed through getRoot rather than as a public field.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.branovel.palm.R;

public final class ActivityVideoReplyBinding {
  /**
   * Returned by getRoot. bind casts the bound view to RelativeLayout, so binding a tree with a
   * different root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final RelativeLayout editContainer;

  @NonNull
  public final LinearLayout infoContainer;

  /**
   * Found through R.id.listview. findViewById returns the first match in a depth-first search of
   * the root, so a second view with this ID in the layout is never the one bound.
   */
  @NonNull
  public final RecyclerView listview;

  @NonNull
  public final EditText reply;

  @NonNull
  public final TextView subtitle;

  /**
   * The field uses the camel-case name, but bind looks it up by the resource R.id.swipe_refresh,
   * and a failure message would name swipe_refresh.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, and only after all lookups have succeeded. Views without a matching
   * field are passed in but are not stored.
   */
  private ActivityVideoReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView date,
      @NonNull RelativeLayout editContainer, @NonNull LinearLayout infoContainer,
      @NonNull RecyclerView listview, @NonNull TextView me, @NonNull EditText reply,
      @NonNull TextView replyCount, @NonNull RelativeLayout root,
      @NonNull AppCompatImageView sendButton, @NonNull TextView subtitle,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull TextView viewCount, @NonNull FrameLayout youtubeFragment) {
    this.rootView = rootView;
    this.container = container;
    this.date = date;
    this.editContainer = editContainer;
    this.infoContainer = infoContainer;
    this.listview = listview;
    this.reply = reply;
    this.subtitle = subtitle;
    this.swipeRefresh = swipeRefresh;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root that need a parent's LayoutParams are not
    // applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root. With true, the inflater would
    // return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_video_reply, parent, false);
    if (attachToParent) {
      // This step assumes that parent is non-null. attachToParent true with a null parent throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoReplyBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so that the code after the labeled block can report
    // which view was missing.
    int id;
    // Every lookup is checked in the order written. The first null breaks out, so one missing view
    // stops the rest from being searched, and only that view is named.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      id = R.id.editContainer;
      RelativeLayout editContainer = rootView.findViewById(R.id.editContainer);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = rootView.findViewById(R.id.infoContainer);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.listview;
      RecyclerView listview = rootView.findViewById(R.id.listview);
      if (listview == null) {
        break missingId;
      }

      id = R.id.me;
      TextView me = rootView.findViewById(R.id.me);
      if (me == null) {
        break missingId;
      }

      id = R.id.reply;
      EditText reply = rootView.findViewById(R.id.reply);
      if (reply == null) {
        break missingId;
      }

      id = R.id.replyCount;
      TextView replyCount = rootView.findViewById(R.id.replyCount);
      if (replyCount == null) {
        break missingId;
      }

      // Casting here, before the sendButton lookup, means a non-RelativeLayout root passes the
      // earlier checks and then fails with ClassCastException rather than the missing-view error.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.sendButton;
      AppCompatImageView sendButton = rootView.findViewById(R.id.sendButton);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewCount;
      TextView viewCount = rootView.findViewById(R.id.viewCount);
      if (viewCount == null) {
        break missingId;
      }

      id = R.id.youtube_fragment;
      FrameLayout youtubeFragment = rootView.findViewById(R.id.youtube_fragment);
      if (youtubeFragment == null) {
        break missingId;
      }

      // Returns only when every lookup above found its view. The root is cast again for the
      // rootView argument, after the local root cast has already succeeded.
      return new ActivityVideoReplyBinding((RelativeLayout) rootView, container, date, editContainer,
          infoContainer, listview, me, reply, replyCount, root, sendButton, subtitle, swipeRefresh,
          title, toolbar, viewCount, youtubeFragment);
    }
    // For a missing list this becomes "Missing required view with ID:
    // net.branovel.palm:id/listview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
