/*
 * Starts whichever activity the package manager names as the launcher for the app's package, using
 * its launch intent as Android would, then prints the activity's title and, depth first, the text
 * of every shown TextView in brackets.
 */
package com.jaltevel.russianaccent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what the main screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jaltevel.russianaccent");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is true only when the view and all its ancestors are visible, so hidden text is
        // left out.
        if (view instanceof TextView && view.isShown())
            System.out.println("[" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
