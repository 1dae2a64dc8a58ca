// Stand-in for the LitePal library (not served by any registry): the Application class that keeps
// the application context for the small mapper in org.litepal.LitePal.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
