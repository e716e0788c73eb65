/*
 * Gives typed, fixed references into the inflated home-screen layout, whose root must be a
 * NestedScrollView holding four RecyclerView grids, four Buttons, a TabLayout, a ViewPager2 and a
 * title TextView. Callers go either through inflate, which builds the view tree and passes it on,
 * or straight to bind with a tree they already have. bind looks up every required id before it
 * calls the private constructor, so an instance exists only when all of those views were found.
 * Because every field is final, one binding always points at the single view tree it was built
 * from, the same tree getRoot returns.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.branovel.palm.R;

/**
 * Only bind can build an instance, since the constructor is private, and inflate reaches it
 * through bind. Each public field points into the same tree as getRoot().
 */
public final class FragmentPalmtvHomeBinding {
  /**
   * Private and typed as NestedScrollView. bind casts the given root to this class, so a layout
   * with any other root class fails at that cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView channelGridview;

  @NonNull
  public final Button channelMore;

  @NonNull
  public final RecyclerView choiceGridview;

  @NonNull
  public final Button choiceMore;

  @NonNull
  public final RecyclerView latestGridview;

  @NonNull
  public final Button latestMovieMore;

  @NonNull
  public final TabLayout noticeTabs;

  @NonNull
  public final ViewPager2 noticeViewPager;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button wordLifeMovieMore;

  @NonNull
  public final RecyclerView wordlifeGridview;

  /**
   * Receives every view that bind found, including the three section labels and the notice icon.
   * Only the views that have a matching field are stored, so the others are checked for presence
   * but cannot be reached through this object.
   */
  private FragmentPalmtvHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView channelGridview, @NonNull TextView channelLabel,
      @NonNull Button channelMore, @NonNull RecyclerView choiceGridview,
      @NonNull TextView choiceLabel, @NonNull Button choiceMore,
      @NonNull RecyclerView latestGridview, @NonNull TextView latestMovieLabel,
      @NonNull Button latestMovieMore, @NonNull AppCompatImageView noticeIcon,
      @NonNull TabLayout noticeTabs, @NonNull ViewPager2 noticeViewPager, @NonNull TextView title,
      @NonNull Button wordLifeMovieMore, @NonNull TextView wordLiveMovieLabel,
      @NonNull RecyclerView wordlifeGridview) {
    this.rootView = rootView;
    this.channelGridview = channelGridview;
    this.channelMore = channelMore;
    this.choiceGridview = choiceGridview;
    this.choiceMore = choiceMore;
    this.latestGridview = latestGridview;
    this.latestMovieMore = latestMovieMore;
    this.noticeTabs = noticeTabs;
    this.noticeViewPager = noticeViewPager;
    this.title = title;
    this.wordLifeMovieMore = wordLifeMovieMore;
    this.wordlifeGridview = wordlifeGridview;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent passed as false, so parent only supplies the layout params, and
   * then adds the root itself when asked. With attachToParent true, parent must be non-null
   * because addView is called on it. A missing view makes bind throw after the root may already
   * have been added to parent.
   */
  @NonNull
  public static FragmentPalmtvHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_palmtv_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants. A view of the wrong class fails with
   * ClassCastException at the assignment. A missing view leaves id set to that view's value and
   * jumps out of the labeled block.
   */
  @NonNull
  public static FragmentPalmtvHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block gives every null check one shared exit. Control cannot fall out of it
    // normally, because the block ends in a return.
    missingId: {
      // The order of these checks decides which name is reported. If channel_gridview and
      // channel_more are both absent, only channel_gridview appears in the message.
      id = R.id.channel_gridview;
      RecyclerView channelGridview = rootView.findViewById(id);
      if (channelGridview == null) {
        break missingId;
      }

      id = R.id.channelLabel;
      TextView channelLabel = rootView.findViewById(id);
      if (channelLabel == null) {
        break missingId;
      }

      id = R.id.channel_more;
      Button channelMore = rootView.findViewById(id);
      if (channelMore == null) {
        break missingId;
      }

      id = R.id.choice_gridview;
      RecyclerView choiceGridview = rootView.findViewById(id);
      if (choiceGridview == null) {
        break missingId;
      }

      id = R.id.choiceLabel;
      TextView choiceLabel = rootView.findViewById(id);
      if (choiceLabel == null) {
        break missingId;
      }

      id = R.id.choice_more;
      Button choiceMore = rootView.findViewById(id);
      if (choiceMore == null) {
        break missingId;
      }

      id = R.id.latest_gridview;
      RecyclerView latestGridview = rootView.findViewById(id);
      if (latestGridview == null) {
        break missingId;
      }

      id = R.id.latestMovieLabel;
      TextView latestMovieLabel = rootView.findViewById(id);
      if (latestMovieLabel == null) {
        break missingId;
      }

      id = R.id.latest_movie_more;
      Button latestMovieMore = rootView.findViewById(id);
      if (latestMovieMore == null) {
        break missingId;
      }

      id = R.id.notice_icon;
      AppCompatImageView noticeIcon = rootView.findViewById(id);
      if (noticeIcon == null) {
        break missingId;
      }

      id = R.id.notice_tabs;
      TabLayout noticeTabs = rootView.findViewById(id);
      if (noticeTabs == null) {
        break missingId;
      }

      id = R.id.noticeViewPager;
      ViewPager2 noticeViewPager = rootView.findViewById(id);
      if (noticeViewPager == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wordLife_movie_more;
      Button wordLifeMovieMore = rootView.findViewById(id);
      if (wordLifeMovieMore == null) {
        break missingId;
      }

      id = R.id.wordLiveMovieLabel;
      TextView wordLiveMovieLabel = rootView.findViewById(id);
      if (wordLiveMovieLabel == null) {
        break missingId;
      }

      id = R.id.wordlife_gridview;
      RecyclerView wordlifeGridview = rootView.findViewById(id);
      if (wordlifeGridview == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a NestedScrollView, for example
      // when bind is given a child view instead of the layout root.
      return new FragmentPalmtvHomeBinding((NestedScrollView) rootView, channelGridview,
          channelLabel, channelMore, choiceGridview, choiceLabel, choiceMore, latestGridview,
          latestMovieLabel, latestMovieMore, noticeIcon, noticeTabs, noticeViewPager, title,
          wordLifeMovieMore, wordLiveMovieLabel, wordlifeGridview);
    }
    // Reached only through a break, so id holds the first missing view. getResourceName turns it
    // into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
