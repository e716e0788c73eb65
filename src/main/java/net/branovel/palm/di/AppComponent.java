/*
 * Declares the application-wide injector for PalmApp, whose builder takes the Application before
 * build returns the component.
 */
package net.branovel.palm.di;

import android.app.Application;

import dagger.android.AndroidInjector;

import net.branovel.palm.PalmApp;

public interface AppComponent extends AndroidInjector<PalmApp> {
    interface Builder{
        Builder application(Application application);
        AppComponent build();
    }
}
