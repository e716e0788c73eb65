/*
 * Gives ViewPager2 one NoticeImageFragment for each GuideDTO in a list that is supplied after
 * construction, and passes the selection delegate on to each page it creates.
 */
package net.branovel.palm.palmtv.notice;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.GuideDTO;

public class NoticePagerAdapter extends FragmentStateAdapter {

    /**
     * Stays null until setArrayList is called; getItemCount reports 0 until then, so
     * createFragment is never asked for a page.
     */
    private List<GuideDTO> arrayList;


    private DataSelectCallback<GuideDTO> delegate;

    public NoticePagerAdapter(
                              @NonNull FragmentManager fragmentManager,
                              @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);

    }

    public void setDelegate(DataSelectCallback<GuideDTO> delegate) {
        this.delegate = delegate;
    }

    public void setArrayList(List<GuideDTO> arrayList) {
        this.arrayList = arrayList;
        // Replacing the list without this call would leave the pager showing the old pages.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        NoticeImageFragment noticeImageFragment = NoticeImageFragment.newInstance(this.arrayList.get(position));
        // The delegate is copied into the page only when the page is created, so setDelegate must
        // be called before pages are built to reach them.
        noticeImageFragment.setCallback(this.delegate);
        return noticeImageFragment;
    }

    @Override
    public int getItemCount() {
        return this.arrayList == null ? 0 : this.arrayList.size();
    }
}
