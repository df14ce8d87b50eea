package com.lorrora.goodnightwish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the host: asks the
 * PackageManager for the manifest's MAIN/LAUNCHER activity and starts it (PP runs first). The
 * plain test run leaves it out; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        System.out.println("Opened " + activity.getClass().getSimpleName() + " (application "
                + activity.getApplication().getClass().getSimpleName() + ") with "
                + grid.getAdapter().getCount() + " pictures in its grid, from " + AppState.getInstance().tag);
    }
}
