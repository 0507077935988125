/*
 * Hosts the main screen: a three-page ViewPager (disciplines, courses, lectures) kept in step with
 * a TabLayout. It keeps the toolbar text, the tab labels and the list adapters of the Courses and
 * Lectures fragments in sync with selection state held statically in LoadAndCacheData. onCreate
 * sets up the toolbar and tabs, saves their starting labels as defaults and asks for external
 * write permission. It also installs a page listener that, depending on the tab that becomes
 * visible, restores the defaults or applies the last discipline or course choice. The options menu
 * opens other screens, shares the app or ends the process.
 */
package com.pelveno.nptel.digimat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TabActivity extends AppCompatActivity {

    /**
     * Static handle to the base context, set in onCreate; it refers to whichever instance was
     * created last.
     */
    public static Context context;
    public DataBaseHelper db;

    public  static SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Being static, these views can be reached from other classes and always point at the most
     * recently created instance's widgets.
     */
    public static Toolbar toolbar;
    public static ViewPager mViewPager;
    public static TabLayout tabLayout;

    public String TAG = "PERMISSION";
    public boolean readPermission = false;
    /**
     * Set only from the return value of isWriteStoragePermissionGranted in onCreate; it stays
     * false when the system dialog is shown, because the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean writePermission = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        context = getBaseContext();
        db = new DataBaseHelper(this);
        // Set up the ViewPager with the sections adapter.

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupToolbar();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = findViewById(R.id.tabs);


        // Must follow the lookup of tabLayout, since setupTabs writes all three tab labels and
        // saves them as the defaults that resetToOriginal later restores.
        setupTabs();


        //start up downloads
        LoadAndCacheData.currentDownloads = new ArrayList<>();


        //read for permission
        if(!writePermission) {
            writePermission = isWriteStoragePermissionGranted();
        }


        //add tab layout on change listener to that
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

            @Override
            public void onPageSelected(int position) {

                // The superclass call moves the TabLayout selection and indicator to match the
                // page the user swiped to.
                super.onPageSelected(position);
                if(position==0){
                    //Discipline Toolbar Reset
                    resetToOriginal();
                }

                // A discipline choice is applied once: its title and tab names are shown and the
                // flag is cleared, so a later return to this tab takes the else branch and only
                // restores the saved lecture tab label.
                if(position==1){
                    //Courses Toolbar Reset
                    //if coursed is selected change to that course
                    LoadAndCacheData.currentDownloads = new ArrayList<>();
                    toolbar.setSubtitle(LoadAndCacheData.getDefaultToolbarSubTitle());
                    if(LoadAndCacheData.isIsAnyDisciplineSelected()){
                        toolbar.setTitle(LoadAndCacheData.getToolbarTitle());
                        LoadAndCacheData.setIsAnyDisciplineSelected(false);
                        tabLayout.getTabAt(1).setText(LoadAndCacheData.getNewCourseTabName());
                        tabLayout.getTabAt(2).setText(LoadAndCacheData.getNewLectureTabName());
                    }
                    else{
                        //else reset to the origial adapter
                        tabLayout.getTabAt(2).setText(LoadAndCacheData.getOldLectureTabName());
                    }
                }

                // With a course selected, its subtitle and saved lecture adapter are put back into
                // the Lectures list; with none selected, the tab is left unchanged.
                if(position==2) {
                    //Lecture Toolbar Reset
                    if (LoadAndCacheData.isIsAnyCourseSelected()) {
                        toolbar.setSubtitle(LoadAndCacheData.getToolbarSubTitle());
                        Lectures.rv.setAdapter(LoadAndCacheData.getOldLectureAdapter());
                        tabLayout.getTabAt(2).setText(LoadAndCacheData.getNewLectureTabName());
                    }
            }
            }
        });

        // Completes the two-way link: tapping a tab moves the pager, while the page listener above
        // moves the tab when the user swipes.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void setupToolbar() {

        toolbar.setTitle(LoadAndCacheData.getDefaultToolbarTitle());
        toolbar.setSubtitle(LoadAndCacheData.getDefaultToolbarSubTitle());
    }

    private void setupTabs() {
        // Counts use UK grouping, so 12345 becomes "12,345" and the tab reads "Discipline" over
        // "(12,345)".
        String numOfDisp = NumberFormat.getNumberInstance(Locale.UK).format(db.getDisciplineCount());
        String numOfLec = NumberFormat.getNumberInstance(Locale.UK).format(db.getLecturesCount());
        String numOfCourse = NumberFormat.getNumberInstance(Locale.UK).format(db.getCoursesCount());

        tabLayout.getTabAt(0).setText("Discipline\n"+"("+numOfDisp+")");
        tabLayout.getTabAt(1).setText("Courses\n"+"("+numOfCourse+")");
        tabLayout.getTabAt(2).setText("Lectures\n"+"("+numOfLec+")");

        // The finished labels become the defaults restored by resetToOriginal, and the old lecture
        // label starts out equal to the default.
        LoadAndCacheData.setDefaultDisciplineTabName(tabLayout.getTabAt(0).getText()+"");
        LoadAndCacheData.setDefaultCourseTabName(tabLayout.getTabAt(1).getText()+"");
        LoadAndCacheData.setDefaultLectureTabName(tabLayout.getTabAt(2).getText()+"");
        LoadAndCacheData.setOldLectureTabName(LoadAndCacheData.getDefaultLectureTabName());


    }

    /**
     * Puts the screen back to its unfiltered state: default toolbar text and tab labels, default
     * adapters in both lists, saved adapters and lecture label reset, both selection flags cleared
     * and the download list emptied. It uses Courses.rv and Lectures.rv, so both fragments' lists
     * must already exist.
     */
    public void resetToOriginal(){

        toolbar.setTitle(LoadAndCacheData.getDefaultToolbarTitle());
        toolbar.setSubtitle(LoadAndCacheData.getDefaultToolbarSubTitle());
        tabLayout.getTabAt(0).setText(LoadAndCacheData.getDefaultDisciplineTabName());
        tabLayout.getTabAt(1).setText(LoadAndCacheData.getDefaultCourseTabName());
        tabLayout.getTabAt(2).setText(LoadAndCacheData.getDefaultLectureTabName());
        Courses.rv.setAdapter(LoadAndCacheData.getDefaultCoursesAdapter());
        Lectures.rv.setAdapter(LoadAndCacheData.getDefaultLectureAdapter());
        LoadAndCacheData.setOldCoursesAdapter(LoadAndCacheData.getDefaultCoursesAdapter());
        LoadAndCacheData.setOldLectureAdapter(LoadAndCacheData.getDefaultLectureAdapter());
        LoadAndCacheData.setOldLectureTabName(LoadAndCacheData.getDefaultLectureTabName());
        LoadAndCacheData.setIsAnyCourseSelected(false);
        LoadAndCacheData.setIsAnyDisciplineSelected(false);
        LoadAndCacheData.currentDownloads = new ArrayList<>();

    }

    //set up main menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Each known item opens another screen, shares the app or ends the process; unknown ids go
        // to default and only reach the superclass.
        switch (item.getItemId()) {
            case R.id.action_About:
                Intent intent = new Intent(TabActivity.this, AboutScreen.class);
                        startActivity(intent);
                break;
            case R.id.action_Download:
                Intent intentdownload = new Intent(TabActivity.this, CurrentDownloads.class);
                startActivity(intentdownload);
                break;
            case R.id.action_share:
                try {

                    // A plain-text send intent wrapped in a chooser, so the user picks the app
                    // that receives it.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "DIGIMAT Learning App");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nDIGIMAT Learning App - #1 Unofficial Android App for NPTEL e-Learning Courses\n\n" +"https://play.google.com/store/apps/details?id=com.pelveno.nptel.digimat \n\n");
                    Intent chooserIntent = Intent.createChooser(sendIntent, "choose one");
                    startActivity(chooserIntent);
                } catch (Exception e) {
                    e.toString();

            }
                break;
            // System.exit ends the whole process at once, not just this activity, taking the back
            // stack and any running work with it.
            case R.id.action_exit:
                // User chose the "exit" action
                System.exit(0);
                break;
            case R.id.action_credits:
                Intent intent2 = new Intent(TabActivity.this, credits.class);
                startActivity(intent2);
                break;
            case R.id.action_contactus_feedback:
                Intent intent3 = new Intent(TabActivity.this, contactusWebview.class);
                startActivity(intent3);
                break;
            case R.id.action_buy_pro:
                Log.d("Tag","inside case");
                Intent intent1 = new Intent(TabActivity.this, IntiateBuyProVersion.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
        // Every action is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount returns 3, so only positions 0 to 2 are asked for and the null return is never
         * reached; each call builds a fresh fragment.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return new Discipline();
                case 1:
                    return new Courses();
                case 2:
                    return new Lectures();
            }

            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }

    /**
     * On SDK 23 and above this checks the runtime permission; if it is not granted, it fires a
     * request with code 2 and returns false right away. Below 23 the install-time grant is assumed
     * and it returns true.
     */
    public boolean isWriteStoragePermissionGranted() {
        boolean writeStrg = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted2");
                writeStrg = true;

            } else {
                Log.v(TAG,"Permission is revoked2");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted2");
            writeStrg = true;
        }
        return writeStrg;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                Log.d(TAG, "External storage1");
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                    //resume tasks needing this permission
                    Toast.makeText(this,"Permission Successfully Granted!",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"Please Enable Permission in Settings!",Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                Log.d(TAG, "External storage2");
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                    //resume tasks needing this permission
                    Toast.makeText(this,"Permission Successfully Granted!",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"Please Enable Permission in Settings!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
