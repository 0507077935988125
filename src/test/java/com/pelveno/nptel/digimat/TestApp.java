package com.pelveno.nptel.digimat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as the phone does and reaches into its screens. */
final class TestApp {

    /** Launches LoadAndCacheData from the launch intent and returns the TabActivity it starts. */
    static TabActivity startTabs() {
        // Each test is a fresh start of the app, but the JVM keeps the app's static fields.
        LoadAndCacheData.setIsAnyCourseSelected(false);
        LoadAndCacheData.setIsAnyDisciplineSelected(false);
        LoadAndCacheData.setToolbarTitle(LoadAndCacheData.getDefaultToolbarTitle());
        LoadAndCacheData.setToolbarSubTitle(LoadAndCacheData.getDefaultToolbarSubTitle());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelveno.nptel.digimat");
        LoadAndCacheData splash = Robolectric.buildActivity(LoadAndCacheData.class, launch).setup().get();
        idle(Duration.ofSeconds(3));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(Duration.ZERO);
        return tabs;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper, and the clock, until the condition holds; fails after 10 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(Duration.ofMillis(50));
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog shown last. */
    static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static void selectTab(int position) {
        TabActivity.tabLayout.getTabAt(position).select();
        idle(Duration.ofSeconds(1));
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        view.performClick();
        idle(Duration.ofSeconds(1));
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
