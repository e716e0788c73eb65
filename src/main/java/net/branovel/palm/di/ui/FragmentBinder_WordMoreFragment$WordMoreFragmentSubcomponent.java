/*
 * Dagger Android subcomponent that injects a WordMoreFragment; its nested Factory creates the
 * injector for each fragment instance.
 */
package net.branovel.palm.di.ui;

import dagger.android.AndroidInjector;

import net.branovel.palm.home.dawnword.more.WordMoreFragment;

public interface FragmentBinder_WordMoreFragment$WordMoreFragmentSubcomponent extends AndroidInjector<WordMoreFragment> {

    public interface Factory extends AndroidInjector.Factory<WordMoreFragment> {
    }
}
