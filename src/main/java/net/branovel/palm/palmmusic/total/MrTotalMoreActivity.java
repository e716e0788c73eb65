package net.branovel.palm.palmmusic.total;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;

/**
 * "More" list of the music tab's accompaniment (MR) songs: MRMoreFragment.
 */
public class MrTotalMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return new MRMoreFragment();
    }
}
