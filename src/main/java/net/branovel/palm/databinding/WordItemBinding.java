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
 * The binding class for the word_item layout. The root element is <androidx.constraintlayout.widget.ConstraintLayout> element.
 *
 * @see #getRoot()
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 * @see #bind(View)
 */
@SuppressWarnings("all")
public final class WordItemBinding {
  /**
   * Root of word_item, held as the ConstraintLayout that bind casts it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The name for the <androidx.appcompat.widget.AppCompatImageView> element with an id of item_cover.
   */
  @NonNull
  public final AppCompatImageView itemCover;

  /**
   * The name for the <TextView> element with an id of subtitle.
   */
  @NonNull
  public final TextView subtitle;

  /**
   * The name for the <TextView> element with an id of title.
   */
  @NonNull
  public final TextView title;

  private WordItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView itemCover,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.itemCover = itemCover;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets the layout root and not the parent. It is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. On a break it names the first absent view, checked
    // in the order item_cover, subtitle, title.
    int id;
    missingId: {
      id = R.id.item_cover;
      AppCompatImageView itemCover = rootView.findViewById(R.id.item_cover);
      if (itemCover == null) {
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

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new WordItemBinding((ConstraintLayout) rootView, itemCover, subtitle, title);
    }
    // A missing view ends in a NullPointerException instead of a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
