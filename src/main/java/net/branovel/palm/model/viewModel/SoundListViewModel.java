/*
 * Keeps a growing list of SoundType items and pushes that same list through LiveData after each
 * add or clear, so observers are notified with its current contents on every change.
 */
package net.branovel.palm.model.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.model.types.SoundType;

public class SoundListViewModel extends ViewModel {

    private MutableLiveData<List<SoundType>> liveItems = new MutableLiveData<>();
    private List<SoundType> items = new ArrayList<>();


    public MutableLiveData<List<SoundType>> getLiveItems() {
        return liveItems;
    }

    public void addItem(SoundType item) {
        items.add(item);
        liveItems.setValue(items);
    }

    public void clearAll() {
        items.clear();
        liveItems.setValue(items);
    }
}
