/*
 * Wraps the activity_video_reaction layout in a holder of typed view references. Both inflate
 * methods build the view tree and pass its root to bind, so every route runs the same checks. bind
 * looks up each required child by ID in a fixed order and stops at the first one findViewById
 * cannot find, throwing a NullPointerException that names that resource. On success some of the
 * found views become public final fields, and getRoot returns the top RelativeLayout.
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

import net.branovel.palm.R;

public final class ActivityVideoReactionBinding {
  /**
   * Root of the tree given to bind. bind casts it, so the layout's top element must be a
   * RelativeLayout or bind throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  /**
   * Like every field, this is found by findViewById, which searches the root and its descendants
   * depth first and returns the first match. A repeated ID in the layout therefore resolves to the
   * earliest view carrying it.
   */
  @NonNull
  public final EditText reply;

  @NonNull
  public final AppCompatImageView sendButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after all of its lookups have succeeded. It
   * receives every view bind resolved and keeps the ones exposed as fields.
   */
  private ActivityVideoReactionBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView date,
      @NonNull RelativeLayout editContainer, @NonNull LinearLayout infoContainer,
      @NonNull TextView me, @NonNull EditText reply, @NonNull TextView replyCount,
      @NonNull RelativeLayout root, @NonNull AppCompatImageView sendButton,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull TextView viewCount, @NonNull FrameLayout youtubeFragment) {
    this.rootView = rootView;
    this.container = container;
    this.date = date;
    this.reply = reply;
    this.sendButton = sendButton;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoReactionBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the inflated root gets no layout params from a parent and is not
    // attached. The caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater uses parent only to build layout params.
    // Attaching is done by addView below, so that bind receives the layout's own root rather than
    // the parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.activity_video_reaction, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent here throws NullPointerException,
      // so attaching requires a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoReactionBinding bind(@NonNull View rootView) {
    // Each lookup sets this before searching, so after a break it holds the ID of the view that
    // was not found.
    int id;
    // A successful run returns from inside this labeled block, and any failed lookup breaks out to
    // the throw below. Checks run in this order, so when several views are absent only the first
    // one in this sequence is reported.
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

      // The cast comes after the replyCount check. A root that is not a RelativeLayout therefore
      // throws ClassCastException only once the IDs before it have all been found.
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

      // Reached only when every lookup succeeded, so each @NonNull argument holds a real view.
      return new ActivityVideoReactionBinding((RelativeLayout) rootView, container, date,
          editContainer, infoContainer, me, reply, replyCount, root, sendButton, subtitle, title,
          toolbar, viewCount, youtubeFragment);
    }
    // getResourceName returns "package:type/entry", for example "net.branovel.palm:id/date" when
    // date is absent. It throws Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
