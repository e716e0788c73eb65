package net.branovel.palm.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager with tabs: the fragment at each position, titled by the entry of titles at
 * the same position.
 */
public class SectionsPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;
    private String[] titles;

    public SectionsPagerAdapter(FragmentManager fragmentManager, List<T> fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
