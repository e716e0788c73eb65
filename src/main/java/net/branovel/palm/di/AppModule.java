/*
 * Provides the application Context and a PrefManager backed by a private SharedPreferences file
 * named by a fixed string.
 */
package net.branovel.palm.di;

import android.app.Application;
import android.content.Context;

import net.branovel.palm.common.PrefManager;

public class AppModule {

    Context provideContext(Application application){
        return application.getApplicationContext();
    }

    PrefManager providePrefManager(Application application){
        // MODE_PRIVATE limits the file to this app.
        return new PrefManager(application.getSharedPreferences("jlPalmPreferences", Context.MODE_PRIVATE));
    }
}
