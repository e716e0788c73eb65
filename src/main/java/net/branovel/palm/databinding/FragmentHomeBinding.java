/*
 * Binds the fragment_home layout, whose root is a NestedScrollView holding plain views alongside
 * the app's OnairView, PalmLiveView and WordTitleView. The only inflate takes a parent and an
 * attach flag, builds the tree unattached, adds it when asked, and passes it to bind. bind checks
 * each required ID in order and throws a NullPointerException naming the first one it cannot find.
 * It keeps the dividers, the two "more" rows, both RecyclerViews and the three custom views as
 * public fields.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.branovel.palm.R;
import net.branovel.palm.home.OnairView;
import net.branovel.palm.home.PalmLiveView;
import net.branovel.palm.home.WordTitleView;

public final class FragmentHomeBinding {
  /**
   * Returned by getRoot. bind casts to NestedScrollView, so the layout's top element must be one
   * or binding throws ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as plain View, so any view class carrying R.id.divider1 satisfies bind. Only presence is
   * checked.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final RelativeLayout guideMore;

  @NonNull
  public final RecyclerView guideViewPager;

  /**
   * findViewById is generic, so assigning its result to OnairView is an unchecked cast. If the
   * view found under R.id.onairView is some other class, bind throws ClassCastException at that
   * lookup instead of the missing-view error.
   */
  @NonNull
  public final OnairView onairView;

  @NonNull
  public final PalmLiveView palmLiveView;

  @NonNull
  public final RelativeLayout wordMore;

  @NonNull
  public final WordTitleView wordView;

  @NonNull
  public final RecyclerView wordViewPager;

  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout containerGuide, @NonNull ConstraintLayout containerWord,
      @NonNull View divider1, @NonNull View divider2, @NonNull RelativeLayout guideMore,
      @NonNull AppCompatImageView guideMoreIcon, @NonNull TabLayout guideTabs,
      @NonNull TextView guideTitle, @NonNull RecyclerView guideViewPager,
      @NonNull OnairView onairView, @NonNull PalmLiveView palmLiveView,
      @NonNull RelativeLayout wordMore, @NonNull AppCompatImageView wordMoreIcon,
      @NonNull TextView wordTitle, @NonNull WordTitleView wordView,
      @NonNull RecyclerView wordViewPager) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.guideMore = guideMore;
    this.guideViewPager = guideViewPager;
    this.onairView = onairView;
    this.palmLiveView = palmLiveView;
    this.wordMore = wordMore;
    this.wordView = wordView;
    this.wordViewPager = wordViewPager;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists here. Callers pass the parent themselves, which may be null
   * only when attachToParent is false.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout's root. The parent still supplies the layout
    // params for that root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the unresolved view.
    int id;
    // Lookups follow this order, container_guide first and word_viewPager last. With several views
    // absent, the error reports the earliest in this sequence.
    missingId: {
      id = R.id.container_guide;
      ConstraintLayout containerGuide = rootView.findViewById(R.id.container_guide);
      if (containerGuide == null) {
        break missingId;
      }

      id = R.id.container_word;
      ConstraintLayout containerWord = rootView.findViewById(R.id.container_word);
      if (containerWord == null) {
        break missingId;
      }

      id = R.id.divider1;
      // findViewById on the root also checks the root itself, then its descendants depth first,
      // and returns the first view whose ID matches.
      View divider1 = rootView.findViewById(R.id.divider1);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = rootView.findViewById(R.id.divider2);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.guide_more;
      RelativeLayout guideMore = rootView.findViewById(R.id.guide_more);
      if (guideMore == null) {
        break missingId;
      }

      id = R.id.guide_more_icon;
      AppCompatImageView guideMoreIcon = rootView.findViewById(R.id.guide_more_icon);
      if (guideMoreIcon == null) {
        break missingId;
      }

      id = R.id.guide_tabs;
      TabLayout guideTabs = rootView.findViewById(R.id.guide_tabs);
      if (guideTabs == null) {
        break missingId;
      }

      id = R.id.guide_title;
      TextView guideTitle = rootView.findViewById(R.id.guide_title);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.guide_viewPager;
      RecyclerView guideViewPager = rootView.findViewById(R.id.guide_viewPager);
      if (guideViewPager == null) {
        break missingId;
      }

      id = R.id.onairView;
      // Same generic lookup as the fields: the result is cast to OnairView on assignment, so a
      // wrong class fails here with ClassCastException.
      OnairView onairView = rootView.findViewById(R.id.onairView);
      if (onairView == null) {
        break missingId;
      }

      id = R.id.palmLiveView;
      PalmLiveView palmLiveView = rootView.findViewById(R.id.palmLiveView);
      if (palmLiveView == null) {
        break missingId;
      }

      id = R.id.word_more;
      RelativeLayout wordMore = rootView.findViewById(R.id.word_more);
      if (wordMore == null) {
        break missingId;
      }

      id = R.id.word_more_icon;
      AppCompatImageView wordMoreIcon = rootView.findViewById(R.id.word_more_icon);
      if (wordMoreIcon == null) {
        break missingId;
      }

      id = R.id.word_title;
      TextView wordTitle = rootView.findViewById(R.id.word_title);
      if (wordTitle == null) {
        break missingId;
      }

      id = R.id.wordView;
      WordTitleView wordView = rootView.findViewById(R.id.wordView);
      if (wordView == null) {
        break missingId;
      }

      id = R.id.word_viewPager;
      RecyclerView wordViewPager = rootView.findViewById(R.id.word_viewPager);
      if (wordViewPager == null) {
        break missingId;
      }

      // Reached only once every lookup has found its view. The root cast comes last here, so a
      // wrong root type is reported only after all IDs resolve.
      return new FragmentHomeBinding((NestedScrollView) rootView, containerGuide, containerWord,
          divider1, divider2, guideMore, guideMoreIcon, guideTabs, guideTitle, guideViewPager,
          onairView, palmLiveView, wordMore, wordMoreIcon, wordTitle, wordView, wordViewPager);
    }
    // A missing pager gives "Missing required view with ID:
    // net.branovel.palm:id/guide_viewPager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
