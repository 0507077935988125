/*
 * Follows a first launch of the app. The launch intent builds the LoadAndCacheData splash, which
 * shows one banner. After three seconds of main-looper time it starts TabActivity and switches to
 * a second banner, and it finishes after three more seconds. Between these steps the test checks
 * TabActivity's title, its subtitle and the item counts in its tab labels.
 */
package com.pelveno.nptel.digimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsBannerThenOpensTabActivity() {
        // Resolving the launch intent through the package manager checks that the manifest
        // declares a launcher activity for the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelveno.nptel.digimat");
        assertNotNull(launch);
        ActivityController<LoadAndCacheData> start = Robolectric.buildActivity(LoadAndCacheData.class, launch).setup();
        LoadAndCacheData splash = start.get();
        ImageView banner = splash.findViewById(R.id.banner);
        assertEquals(R.drawable.digimatbanner1, shadowOf(banner.getDrawable()).getCreatedFromResId());

        // idleFor moves the looper's fake clock forward, running the splash's delayed work without
        // waiting three real seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.drawable.digimatbanner2, shadowOf(banner.getDrawable()).getCreatedFromResId());

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        assertEquals("DIGIMAT LEARNING APP", tabs.getSupportActionBar().getTitle());
        assertEquals("The Virtual Learning App For NPTEL", TabActivity.toolbar.getSubtitle());
        // The numbers in brackets are item counts: 2 disciplines, 3 courses and 7 lectures in the
        // app's data at first start.
        assertEquals("Discipline\n(2)", TabActivity.tabLayout.getTabAt(0).getText());
        assertEquals("Courses\n(3)", TabActivity.tabLayout.getTabAt(1).getText());
        assertEquals("Lectures\n(7)", TabActivity.tabLayout.getTabAt(2).getText());

        // The splash is not finishing until a further three seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, splash.isFinishing());
    }
}
