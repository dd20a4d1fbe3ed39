/*
 * Resolves the manifest's launcher activity, starts it through AppHost, lets AppHost follow it to
 * the screen it rests on, and then saves a PNG of that screen and prints its class name, texts and
 * file path.
 */
package com.dravitra.larkapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command: runs the app under Robolectric from the manifest's launcher activity,
 * follows the activities it starts and shows the screen it rests on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // setPackage narrows the query to this app's own activities, so a launcher from another
        // installed package can never be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match. If the manifest has no launcher activity the list is empty and
        // get(0) throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Class.forName returns Class<?>, so this cast is unchecked, which is why the method
        // suppresses that warning.
        Activity activity = AppHost.launch((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), main);
        activity = AppHost.follow(activity, 3000);
        // The file is named after the final activity, not the launcher; a run that rests on
        // MainActivity writes target/screens/MainActivity.png.
        File png = AppHost.screenshot(activity, new File("target/screens/" + activity.getClass().getSimpleName() + ".png"));
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
