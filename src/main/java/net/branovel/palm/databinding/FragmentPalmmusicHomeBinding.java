/*
 * Gives typed access to the fragment_palmmusic_home layout, a NestedScrollView holding several
 * labelled sections, each with a grid or pager and a "more" button, plus notice and total tab
 * rows. inflate builds the tree unattached, adds it to the parent when asked, and then calls bind.
 * bind resolves every required ID in a fixed order and throws a NullPointerException naming the
 * first one it cannot find, so a returned binding has all its fields non-null. Labels and the
 * notice icon are checked but not kept as fields.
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

public final class FragmentPalmmusicHomeBinding {
  /**
   * Returned by getRoot. bind casts the given view to NestedScrollView, so the layout's root must
   * be one.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button bestMore;

  /**
   * A ViewPager2. Its lookup is a generic findViewById, so a view of another class under
   * R.id.bestViewPager makes bind throw ClassCastException rather than report a missing ID.
   */
  @NonNull
  public final ViewPager2 bestViewPager;

  @NonNull
  public final RecyclerView choiceGridview;

  @NonNull
  public final Button choiceMore;

  @NonNull
  public final RecyclerView dailyproverbGridview;

  @NonNull
  public final Button dailyproverbMore;

  @NonNull
  public final RecyclerView latestGridview;

  @NonNull
  public final Button latestMovieMore;

  /**
   * Bound through R.id.notice_tabs. The field holds the TabLayout and nothing links it to
   * noticeViewPager, so any pairing of the two has to be set up elsewhere.
   */
  @NonNull
  public final TabLayout noticeTabs;

  @NonNull
  public final ViewPager2 noticeViewPager;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button totalMore;

  @NonNull
  public final TabLayout totalTabs;

  @NonNull
  public final ViewPager2 totalViewPager;

  @NonNull
  public final Button wordLifeMovieMore;

  @NonNull
  public final RecyclerView wordlifeGridview;

  /**
   * Private, so every instance comes from bind with all arguments already non-null. Label views
   * and the notice icon are accepted here but not stored.
   */
  private FragmentPalmmusicHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView bestLabel, @NonNull Button bestMore, @NonNull ViewPager2 bestViewPager,
      @NonNull RecyclerView choiceGridview, @NonNull TextView choiceLabel,
      @NonNull Button choiceMore, @NonNull TextView dailyProverbLabel,
      @NonNull RecyclerView dailyproverbGridview, @NonNull Button dailyproverbMore,
      @NonNull RecyclerView latestGridview, @NonNull TextView latestMovieLabel,
      @NonNull Button latestMovieMore, @NonNull AppCompatImageView noticeIcon,
      @NonNull TabLayout noticeTabs, @NonNull ViewPager2 noticeViewPager, @NonNull TextView title,
      @NonNull Button totalMore, @NonNull TabLayout totalTabs, @NonNull ViewPager2 totalViewPager,
      @NonNull Button wordLifeMovieMore, @NonNull TextView wordLiveMovieLabel,
      @NonNull RecyclerView wordlifeGridview) {
    this.rootView = rootView;
    this.bestMore = bestMore;
    this.bestViewPager = bestViewPager;
    this.choiceGridview = choiceGridview;
    this.choiceMore = choiceMore;
    this.dailyproverbGridview = dailyproverbGridview;
    this.dailyproverbMore = dailyproverbMore;
    this.latestGridview = latestGridview;
    this.latestMovieMore = latestMovieMore;
    this.noticeTabs = noticeTabs;
    this.noticeViewPager = noticeViewPager;
    this.title = title;
    this.totalMore = totalMore;
    this.totalTabs = totalTabs;
    this.totalViewPager = totalViewPager;
    this.wordLifeMovieMore = wordLifeMovieMore;
    this.wordlifeGridview = wordlifeGridview;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentPalmmusicHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, which bind needs.
    // With true, the inflater would return the parent.
    View root = inflater.inflate(R.layout.fragment_palmmusic_home, parent, false);
    if (attachToParent) {
      // Attaching after inflation leaves the root's layout params, built from parent, in place
      // when it is added.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPalmmusicHomeBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here first, so that after a break the throw below can name the
    // view that was missing.
    int id;
    // Lookups run top to bottom and the first null breaks out. With both bestLabel and title
    // absent, the message names bestLabel only.
    missingId: {
      // The first required view. If it is missing, none of the later IDs are searched.
      id = R.id.bestLabel;
      TextView bestLabel = rootView.findViewById(R.id.bestLabel);
      if (bestLabel == null) {
        break missingId;
      }

      id = R.id.best_more;
      Button bestMore = rootView.findViewById(R.id.best_more);
      if (bestMore == null) {
        break missingId;
      }

      id = R.id.bestViewPager;
      ViewPager2 bestViewPager = rootView.findViewById(R.id.bestViewPager);
      if (bestViewPager == null) {
        break missingId;
      }

      id = R.id.choice_gridview;
      RecyclerView choiceGridview = rootView.findViewById(R.id.choice_gridview);
      if (choiceGridview == null) {
        break missingId;
      }

      id = R.id.choiceLabel;
      TextView choiceLabel = rootView.findViewById(R.id.choiceLabel);
      if (choiceLabel == null) {
        break missingId;
      }

      id = R.id.choice_more;
      Button choiceMore = rootView.findViewById(R.id.choice_more);
      if (choiceMore == null) {
        break missingId;
      }

      id = R.id.dailyProverbLabel;
      TextView dailyProverbLabel = rootView.findViewById(R.id.dailyProverbLabel);
      if (dailyProverbLabel == null) {
        break missingId;
      }

      id = R.id.dailyproverb_gridview;
      RecyclerView dailyproverbGridview = rootView.findViewById(R.id.dailyproverb_gridview);
      if (dailyproverbGridview == null) {
        break missingId;
      }

      id = R.id.dailyproverb_more;
      Button dailyproverbMore = rootView.findViewById(R.id.dailyproverb_more);
      if (dailyproverbMore == null) {
        break missingId;
      }

      id = R.id.latest_gridview;
      RecyclerView latestGridview = rootView.findViewById(R.id.latest_gridview);
      if (latestGridview == null) {
        break missingId;
      }

      id = R.id.latestMovieLabel;
      TextView latestMovieLabel = rootView.findViewById(R.id.latestMovieLabel);
      if (latestMovieLabel == null) {
        break missingId;
      }

      id = R.id.latest_movie_more;
      Button latestMovieMore = rootView.findViewById(R.id.latest_movie_more);
      if (latestMovieMore == null) {
        break missingId;
      }

      // The icon must be present even though no field keeps it. Removing it from the layout makes
      // bind throw.
      id = R.id.notice_icon;
      AppCompatImageView noticeIcon = rootView.findViewById(R.id.notice_icon);
      if (noticeIcon == null) {
        break missingId;
      }

      id = R.id.notice_tabs;
      TabLayout noticeTabs = rootView.findViewById(R.id.notice_tabs);
      if (noticeTabs == null) {
        break missingId;
      }

      id = R.id.noticeViewPager;
      ViewPager2 noticeViewPager = rootView.findViewById(R.id.noticeViewPager);
      if (noticeViewPager == null) {
        break missingId;
      }

      // findViewById returns the first depth-first match under the root, so if another view in
      // this layout shares R.id.title, the earlier one is bound.
      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.total_more;
      Button totalMore = rootView.findViewById(R.id.total_more);
      if (totalMore == null) {
        break missingId;
      }

      id = R.id.total_tabs;
      TabLayout totalTabs = rootView.findViewById(R.id.total_tabs);
      if (totalTabs == null) {
        break missingId;
      }

      id = R.id.totalViewPager;
      ViewPager2 totalViewPager = rootView.findViewById(R.id.totalViewPager);
      if (totalViewPager == null) {
        break missingId;
      }

      // Resource names are matched exactly as spelled. wordLife_movie_more and wordlife_gridview
      // differ in case, and each must match the layout's ID as written.
      id = R.id.wordLife_movie_more;
      Button wordLifeMovieMore = rootView.findViewById(R.id.wordLife_movie_more);
      if (wordLifeMovieMore == null) {
        break missingId;
      }

      // Checked under R.id.wordLiveMovieLabel exactly, even though the neighbouring IDs spell the
      // section differently.
      id = R.id.wordLiveMovieLabel;
      TextView wordLiveMovieLabel = rootView.findViewById(R.id.wordLiveMovieLabel);
      if (wordLiveMovieLabel == null) {
        break missingId;
      }

      id = R.id.wordlife_gridview;
      RecyclerView wordlifeGridview = rootView.findViewById(R.id.wordlife_gridview);
      if (wordlifeGridview == null) {
        break missingId;
      }

      // Reached only when every ID above resolved. The root is then cast to NestedScrollView, so a
      // wrong root type fails here with ClassCastException after all lookups pass.
      return new FragmentPalmmusicHomeBinding((NestedScrollView) rootView, bestLabel, bestMore,
          bestViewPager, choiceGridview, choiceLabel, choiceMore, dailyProverbLabel,
          dailyproverbGridview, dailyproverbMore, latestGridview, latestMovieLabel, latestMovieMore,
          noticeIcon, noticeTabs, noticeViewPager, title, totalMore, totalTabs, totalViewPager,
          wordLifeMovieMore, wordLiveMovieLabel, wordlifeGridview);
    }
    // For a missing notice pager this gives "Missing required view with ID:
    // net.branovel.palm:id/noticeViewPager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
