package net.branovel.palm.palmmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Sound;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music tab of the main screen: its sections, notices, "more" lists and scores. */
public class MusicTabTest extends AppHost {
    private MainActivity main;

    @Before
    public void openMusicTab() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        main = loginMember();
        openMusicTab(main);
    }

    /** The list on a page of a ViewPager2 of the music tab, once it has rows. */
    private static RecyclerView pageList(ViewPager2 pager, int position) throws InterruptedException {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView[] list = new RecyclerView[1];
        Waits.until("page " + position, () -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
            list[0] = page == null ? null : page.itemView.findViewById(R.id.listview);
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    @Test
    public void mrDownloadProgressShowsOnTheRowOfTheSoundDownloading() throws Exception {
        List<Sound> mr = musicHome().getMr();
        assertTrue(mr.size() > 1);
        ((TabLayout) main.findViewById(R.id.total_tabs)).getTabAt(1).select();
        RecyclerView list = pageList(main.findViewById(R.id.totalViewPager), 1);
        Set<Integer> changed = new HashSet<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        int row = mr.size() - 1;
        play(list, row, mr.get(row));
        assertEquals(Collections.singleton(row), changed);
    }
}
