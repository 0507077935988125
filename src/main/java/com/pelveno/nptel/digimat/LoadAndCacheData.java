/*
 * Runs as a splash screen and also holds app-wide state in static fields that other screens read
 * and write. onCreate shows a banner and creates the shared layout manager, divider, download
 * list, application context and billing processor. It then swaps the banner and starts TabActivity
 * after 3 seconds, and finishes itself 3 seconds after that. The static getters and setters keep
 * adapters, tab names, toolbar titles, selection flags and the download count between screens.
 * check() and proceed() use the context and billing processor set in onCreate, so onCreate must
 * have run before either is called.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;

public class LoadAndCacheData extends AppCompatActivity {
    /**
     * Written by Lectures each time a batch is confirmed.
     */
    public static boolean isdownloading = false;

    public static boolean isIsdownloading() {
        return isdownloading;
    }

    public static void setIsdownloading(boolean isdownloading) {
        LoadAndCacheData.isdownloading = isdownloading;
    }

    private ImageView bgImage;
    /**
     * The product ID that proceed() passes to isPurchased.
     */
    static final String PRODUCT_ID = "com.pelveno.nptel.digimat.enable_pdf_download_v1.0";     //Product id
    /**
     * Created in onCreate and queried by proceed(); it stays null until then.
     */
    public static BillingProcessor bp;
    /**
     * Holds the application context rather than this activity, because check() still uses it after
     * this activity has finished.
     */
    public static Context context;
    /**
     * Each pair keeps a default and an old adapter; Lectures registers its adapter as the default
     * through setDefaultLectureAdapter.
     */
    public static LectureDataAdapter defaultLectureAdapter, oldLectureAdapter;
    public static LectureDataAdapter getDefaultLectureAdapter() {
        return defaultLectureAdapter;
    }
    public static void setDefaultLectureAdapter(LectureDataAdapter defaultLectureAdapter) {
        LoadAndCacheData.defaultLectureAdapter = defaultLectureAdapter;
    }
    public static CourseDataAdapter defaultCoursesAdapter, oldCoursesAdapter;
    public static CourseDataAdapter getDefaultCoursesAdapter() {
        return defaultCoursesAdapter;
    }
    public static void setDefaultCoursesAdapter(CourseDataAdapter defaultCourseAdapter) {
        LoadAndCacheData.defaultCoursesAdapter = defaultCourseAdapter;
    }
    public static LectureDataAdapter getOldLectureAdapter() {
        return oldLectureAdapter;
    }
    public static void setOldLectureAdapter(LectureDataAdapter oldLectureAdapter) {
        LoadAndCacheData.oldLectureAdapter = oldLectureAdapter;
    }
    public static CourseDataAdapter getOldCoursesAdapter() {
        return oldCoursesAdapter;
    }
    public static void setOldCoursesAdapter(CourseDataAdapter oldCoursesAdapter) {
        LoadAndCacheData.oldCoursesAdapter = oldCoursesAdapter;
    }
    public static boolean IsAnyDisciplineSelected, IsAnyCourseSelected;
    public static boolean isIsAnyDisciplineSelected() {
        return IsAnyDisciplineSelected;
    }
    public static void setIsAnyDisciplineSelected(boolean isAnyDisciplineSelected) {
        IsAnyDisciplineSelected = isAnyDisciplineSelected;
    }
    public static boolean isIsAnyCourseSelected() {
        return IsAnyCourseSelected;
    }
    public static boolean isIsAnyCourseSelected(boolean isAnyCourseSelected) {
        return IsAnyCourseSelected;
    }
    public static void setIsAnyCourseSelected(boolean isAnyCourseSelected) {
        IsAnyCourseSelected = isAnyCourseSelected;
    }
    public static String oldDisciplineTabName, oldCourseTabName, oldLectureTabName;
    public static String getOldDisciplineTabName() {
        return oldDisciplineTabName;
    }
    public static void setOldDisciplineTabName(String oldDisciplineTabName) {
        LoadAndCacheData.oldDisciplineTabName = oldDisciplineTabName;
    }
    public static String getOldCourseTabName() {
        return oldCourseTabName;
    }
    public static void setOldCourseTabName(String oldCourseTabName) {
        LoadAndCacheData.oldCourseTabName = oldCourseTabName;
    }
    public static String getOldLectureTabName() {
        return oldLectureTabName;
    }
    public static void setOldLectureTabName(String oldLectureTabName) {
        LoadAndCacheData.oldLectureTabName = oldLectureTabName;
    }
    public static String defaultDisciplineTabName, defaultCourseTabName, defaultLectureTabName;
    public static String getDefaultDisciplineTabName() {
        return defaultDisciplineTabName;
    }
    public static void setDefaultDisciplineTabName(String defaultDisciplineTabName) {
        LoadAndCacheData.defaultDisciplineTabName = defaultDisciplineTabName;
    }
    public static String getDefaultCourseTabName() {
        return defaultCourseTabName;
    }
    public static void setDefaultCourseTabName(String defaultCourseTabName) {
        LoadAndCacheData.defaultCourseTabName = defaultCourseTabName;
    }
    public static String getDefaultLectureTabName() {
        return defaultLectureTabName;
    }
    public static void setDefaultLectureTabName(String defaultLectureTabName) {
        LoadAndCacheData.defaultLectureTabName = defaultLectureTabName;
    }
    /**
     * A single LayoutManager instance shared through this field; RecyclerView allows a
     * LayoutManager to be attached to only one RecyclerView at a time.
     */
    public static LinearLayoutManager linearLayoutManager;
    public static LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }
    public static void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        LoadAndCacheData.linearLayoutManager = linearLayoutManager;
    }
    public static SimpleDividerItemDecoration simpleDividerItemDecoration;

    public static SimpleDividerItemDecoration getSimpleDividerItemDecoration() {
        return simpleDividerItemDecoration;
    }

    public static void setSimpleDividerItemDecoration(SimpleDividerItemDecoration simpleDividerItemDecoration) {
        LoadAndCacheData.simpleDividerItemDecoration = simpleDividerItemDecoration;
    }

    /**
     * Stays null until onCreate runs; Lectures appends entries to this list and reads their
     * download IDs.
     */
    public static ArrayList<CurrrentDownloadData> currentDownloads;

    /**
     * Starts with the same text as defaultToolbarTitle, but the two are set separately, so
     * changing the title leaves the default as it was.
     */
    public static String toolbarTitle = "DIGIMAT LEARNING APP";

    public static String getToolbarTitle() {
        return toolbarTitle;
    }

    public static void setToolbarTitle(String toolbarTitle) {
        LoadAndCacheData.toolbarTitle = toolbarTitle;
    }

    public static String toolbarSubTitle = "The Virtual Learning App For NPTEL";

    public static String getToolbarSubTitle() {
        return toolbarSubTitle;
    }

    public static void setToolbarSubTitle(String toolbarSubTitle) {
        LoadAndCacheData.toolbarSubTitle = toolbarSubTitle;
    }

    public static String defaultToolbarTitle = "DIGIMAT LEARNING APP";

    public static String getDefaultToolbarTitle() {
        return defaultToolbarTitle;
    }

    public static void setDefaultToolbarTitle(String defaultToolbarTitle) {
        LoadAndCacheData.defaultToolbarTitle = defaultToolbarTitle;
    }

    public static String defaultToolbarSubTitle = "The Virtual Learning App For NPTEL";

    public static String getDefaultToolbarSubTitle() {
        return defaultToolbarSubTitle;
    }

    public static void setDefaultToolbarSubTitle(String defaultToolbarSubTitle) {
        LoadAndCacheData.defaultToolbarSubTitle = defaultToolbarSubTitle;
    }

    public static String newCourseTabName;
    public static String newLectureTabName;

    public static String getNewCourseTabName() {
        return newCourseTabName;
    }

    public static void setNewCourseTabName(String newCourseTabName) {
        LoadAndCacheData.newCourseTabName = newCourseTabName;
    }

    public static String getNewLectureTabName() {
        return newLectureTabName;
    }

    public static void setNewLectureTabName(String newLectureTabName) {
        LoadAndCacheData.newLectureTabName = newLectureTabName;
    }

    /**
     * Lectures adds each confirmed batch size to this count, and nothing here resets it.
     */
    public static int currentDownloadCount;

    public static int getCurrentDownloadCount() {
        return currentDownloadCount;
    }

    public static void setCurrentDownloadCount(int currentDownloadCount) {
        LoadAndCacheData.currentDownloadCount = currentDownloadCount;
    }

    public static ArrayList<LectureData> currentLectureData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_and_cache_data);
        bgImage = findViewById(R.id.banner);
        // The layout manager and divider are built with this activity as their context, even
        // though other screens use them after it finishes.
        linearLayoutManager = new LinearLayoutManager(LoadAndCacheData.this);
        // A new empty list each time onCreate runs, so entries from an earlier run of this
        // activity are dropped.
        currentDownloads = new ArrayList<CurrrentDownloadData>();
        simpleDividerItemDecoration = new SimpleDividerItemDecoration(LoadAndCacheData.this);
        context = getApplicationContext();
        // A Handler created with no arguments uses this thread's Looper, so both delayed runnables
        // run on the main thread.
        final Handler handler = new Handler();
        bgImage.setImageDrawable(getResources().getDrawable(R.drawable.digimatbanner1));
        // Posted from the first delayed task, so it finishes the splash screen 3 seconds after
        // TabActivity starts, about 6 seconds after onCreate.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        // The first task runs 3 seconds after onCreate, swaps the banner, starts TabActivity and
        // then schedules the finish 3 seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //the user has left the splash screen
                if(isFinishing()) return;
                bgImage.setImageDrawable(getResources().getDrawable(R.drawable.digimatbanner2));
                Intent mainIntent = new Intent(LoadAndCacheData.this, TabActivity.class);
                // Starting TabActivity does not close the splash screen; the task posted next
                // finishes it.
                LoadAndCacheData.this.startActivity(mainIntent);
                //This method will be executed once the timer is over
                handler.postDelayed(runnable, 3000);
            }
        }, 3000);
        // Passes null for the licence key and merchant ID, and every callback below is left empty,
        // so purchases are only seen when proceed() calls isPurchased.
        bp = new BillingProcessor(context, null, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {

            }
        });
    }

    /**
     * Passes the static application context to isNetworkAvailable, so it throws if called before
     * onCreate has set that context.
     */
    public static boolean check(){
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which gives false; otherwise the
        // result is whether that network is connected.
        if(connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isConnected();
        }
        return false;
    }

    /**
     * Returns 1 when the product is purchased and 0 otherwise; Lectures allows downloads only on
     * 1.
     */
    public static int proceed(){
        if (bp.isPurchased(PRODUCT_ID)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only calls the superclass and adds nothing of its own.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
