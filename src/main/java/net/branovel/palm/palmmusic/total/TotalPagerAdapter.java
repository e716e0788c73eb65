/*
 * Supplies the three pages of a ViewPager2: pages 0 and 1 are SoundSectionFragments fed from the
 * sounds and mrs delegates, and page 2 is a ScoreSectionFragment fed from scores. Each new
 * fragment gets its delegates right after construction, before the pager attaches it. refresh
 * forwards to whichever fragment createFragment returned last.
 */
package net.branovel.palm.palmmusic.total;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;

public class TotalPagerAdapter extends FragmentStateAdapter {

    private SoundDatasourceDelegate<Sound> sounds;
    private SoundDatasourceDelegate<Sound> mrs;
    private DatasourceDelegate<Score> scores;

    private DataSelectCallback<Sound> soundDelegate;
    private DataSelectCallback<Score> scoreDelegate;
    /**
     * The fragment most recently returned by createFragment; ViewPager2 decides when pages are
     * created, so this need not be the page on screen.
     */
    private Fragment currentFragment;

    public TotalPagerAdapter(
            FragmentManager fragmentManager,
            Lifecycle lifecycle,
            SoundDatasourceDelegate<Sound> sounds,
            SoundDatasourceDelegate<Sound> mrs,
            DatasourceDelegate<Score> scores,
            DataSelectCallback<Sound> soundDelegate,
            DataSelectCallback<Score> scoreDelegate
    ) {
        super(fragmentManager, lifecycle);

        this.sounds = sounds;
        this.mrs = mrs;
        this.scores = scores;
        this.soundDelegate = soundDelegate;
        this.scoreDelegate = scoreDelegate;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 and 1 goes to the score page; getItemCount keeps positions
        // within 0 to 2.
        if (position == 0) {
            SoundSectionFragment soundSectionFragment = new SoundSectionFragment();
            soundSectionFragment.setDelegates(soundDelegate, sounds);

            currentFragment = soundSectionFragment;
        } else if (position == 1) {
            SoundSectionFragment soundSectionFragment = new SoundSectionFragment();
            // Same callback as page 0, with the mrs delegate in place of sounds.
            soundSectionFragment.setDelegates(soundDelegate, mrs);

            currentFragment = soundSectionFragment;
        } else {
            ScoreSectionFragment scoreSectionFragment = new ScoreSectionFragment();
            scoreSectionFragment.setCallbacks(scoreDelegate, scores);

            currentFragment = scoreSectionFragment;
        }
        return currentFragment;
    }

    public void refresh() {
        // Does nothing before the first createFragment, because null fails instanceof, or when the
        // latest fragment doesn't implement OnRefreshListener.
        if (currentFragment instanceof SwipeRefreshLayout.OnRefreshListener)
            ((SwipeRefreshLayout.OnRefreshListener) currentFragment).onRefresh();
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
