package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.branovel.palm.R;

/**
 * The binding class for the reply_item layout. The root element is <androidx.constraintlayout.widget.ConstraintLayout> element.
 *
 * @see #getRoot()
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 * @see #bind(View)
 */
@SuppressWarnings("all")
public final class ReplyItemBinding {
  /**
   * Root held as the ConstraintLayout that bind cast it to. Once construction succeeds, all five
   * view fields below are non-null.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The name for the <TextView> element with an id of contents.
   */
  @NonNull
  public final TextView contents;

  /**
   * The name for the <TextView> element with an id of date.
   */
  @NonNull
  public final TextView date;

  /**
   * The name for the <androidx.appcompat.widget.AppCompatImageView> element with an id of imageView.
   */
  @NonNull
  public final AppCompatImageView imageView;

  /**
   * The name for the <TextView> element with an id of me.
   */
  @NonNull
  public final TextView me;

  /**
   * The name for the <TextView> element with an id of writer.
   */
  @NonNull
  public final TextView writer;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ReplyItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contents,
      @NonNull TextView date, @NonNull AppCompatImageView imageView, @NonNull TextView me,
      @NonNull TextView writer) {
    this.rootView = rootView;
    this.contents = contents;
    this.date = date;
    this.imageView = imageView;
    this.me = me;
    this.writer = writer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. The view is added to parent below when
    // attachToParent is true, so the returned binding wraps the reply_item root either way.
    View root = inflater.inflate(R.layout.reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path can report which ID was missing. When several
    // views are absent, the order contents, date, imageView, me, writer decides which one is
    // named.
    int id;
    missingId: {
      id = R.id.contents;
      TextView contents = rootView.findViewById(R.id.contents);
      if (contents == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.me;
      TextView me = rootView.findViewById(R.id.me);
      if (me == null) {
        break missingId;
      }

      id = R.id.writer;
      TextView writer = rootView.findViewById(R.id.writer);
      if (writer == null) {
        break missingId;
      }

      return new ReplyItemBinding((ConstraintLayout) rootView, contents, date, imageView, me,
          writer);
    }
    // Reached only by breaking out of the block. getResourceName turns the int ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
