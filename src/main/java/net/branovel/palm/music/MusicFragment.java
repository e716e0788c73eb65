/*
 * Hosts a tabbed screen. After the view is inflated, it fills a ViewPager with four child
 * fragments, links the TabLayout to the pager, and forwards scroll-to-top requests to whichever
 * page is showing. The fragments list is shared by the pager adapter and scrollToTop, so a pager
 * position in either refers to the same entry.
 */
package net.branovel.palm.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.adapter.SectionsPagerAdapter;
import net.branovel.palm.music.tab.InstrumentalFragment;
import net.branovel.palm.music.tab.NewSongFragment;
import net.branovel.palm.music.tab.PalmChoiceMusicFragment;
import net.branovel.palm.score.OldScoreSectionFragment;

public class MusicFragment extends BaseFragment implements ScrollToTopInterface {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    public MusicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabcontainer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);
        initView();
    }

    private void initView() {
        // The list is a field that outlives the view, so it is emptied first; otherwise each new
        // view would append another four pages.
        fragments.clear();
        fragments.add(favoriteSound());
        fragments.add(newSound());
        fragments.add(instrumentalFragment());
        fragments.add(scoreFragment());

        // The titles are passed alongside the same list, so the order of the adds above and the
        // entries of music_tab_title must stay in step.
        viewPager.setAdapter(new SectionsPagerAdapter<>(getChildFragmentManager(),
                fragments, getResources().getStringArray(R.array.music_tab_title)));

        // This must run after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        getApp().showDividersAtTabLayout(tabLayout);
    }

    private PalmChoiceMusicFragment favoriteSound() {
        PalmChoiceMusicFragment palmChoiceMusicFragment = new PalmChoiceMusicFragment();
        return palmChoiceMusicFragment;
    }

    private NewSongFragment newSound() {
        return new NewSongFragment();
    }

    private InstrumentalFragment instrumentalFragment() {
        return new InstrumentalFragment();
    }

    private OldScoreSectionFragment scoreFragment() {
        OldScoreSectionFragment oldScoreSectionFragment = new OldScoreSectionFragment();
        return oldScoreSectionFragment;
    }

    @Override
    public void scrollToTop() {
        // getCurrentItem returns a pager position, which indexes the same list given to the
        // adapter; pages that do not implement ScrollToTopInterface are ignored.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if(fragment instanceof ScrollToTopInterface){
            ((ScrollToTopInterface) fragment).scrollToTop();
        }
    }
}
