/*
 * Robolectric tests of the options menu on the tab screen. Each test starts the app through
 * TestApp.startTabs, clicks a menu item on the shadow of TabActivity, and then checks the intent
 * that was started, the screen that intent builds, or a side effect such as a toast, a process
 * exit or a permission request.
 */
package com.pelveno.nptel.digimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private TabActivity tabs;

    @Before
    public void start() {
        // A fresh tab screen for each test, because startTabs first resets the static selection
        // and toolbar state that the JVM keeps between tests.
        tabs = TestApp.startTabs();
    }

    /** Picks the menu item and opens the screen it starts. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        shadowOf(tabs).clickMenuItem(item);
        // Under Robolectric the click only records the started intent, so the helper checks the
        // intent's target class and builds that activity itself.
        Intent intent = TestApp.nextStarted(tabs);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aboutAndCreditsShowTheirText() {
        AboutScreen about = open(R.id.action_About, AboutScreen.class);
        assertTrue(text(about).startsWith("A learning app for browsing a catalogue of course lectures."));
        credits credits = open(R.id.action_credits, credits.class);
        assertTrue(text(credits).startsWith("Credits"));
    }

    @Test
    public void downloadsShowsNothingYet() {
        open(R.id.action_Download, CurrentDownloads.class);
        // With no download started, the empty-state view shows and the list adapter holds no
        // items.
        assertEquals(View.VISIBLE, CurrentDownloads.nothingToShow.getVisibility());
        assertEquals(0, CurrentDownloads.rv.getAdapter().getItemCount());
    }

    @Test
    public void shareOffersTheAppsText() {
        shadowOf(tabs).clickMenuItem(R.id.action_share);
        Intent chooser = TestApp.nextStarted(tabs);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the subject and text are
        // read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("DIGIMAT Learning App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("#1 Unofficial Android App"));
    }

    @Test
    public void contactUsShowsTheSpinnerUntilThePageFinishes() {
        contactusWebview contact = open(R.id.action_contactus_feedback, contactusWebview.class);
        WebView form = contact.findViewById(R.id.webview_contactus_form);
        // Robolectric's WebView fetches nothing, so the shadow's last loaded URL shows what was
        // asked for, and the page finish has to be fired by hand below.
        String url = shadowOf(form).getLastLoadedUrl();
        assertEquals("http://blog.contact-site.example/index.php/contact-us/", url);
        assertEquals(View.VISIBLE, contact.spinner.getVisibility());
        assertEquals(View.INVISIBLE, form.getVisibility());

        shadowOf(form).getWebViewClient().onPageFinished(form, url);
        assertEquals(View.INVISIBLE, contact.spinner.getVisibility());
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void buyProStartsThePurchaseButNoStoreSellsIt() {
        IntiateBuyProVersion buy = open(R.id.action_buy_pro, IntiateBuyProVersion.class);
        // The purchase screen has already finished by the end of setup, and
        // LoadAndCacheData.proceed() still reports 0.
        assertTrue(buy.isFinishing());
        assertEquals(0, LoadAndCacheData.proceed());
    }

    @Test
    public void exitEndsTheProcess() {
        // A one-element array lets the anonymous manager write the exit code, and -1 shows that
        // exit was never reached.
        int[] status = {-1};
        // This manager allows every permission but traps exit, so System.exit records its code and
        // throws instead of ending the JVM that runs the tests.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            shadowOf(tabs).clickMenuItem(R.id.action_exit);
        } catch (SecurityException trapped) {
            // System.exit(0) was called
        } finally {
            // The manager is cleared in finally, so later tests run without it even if the click
            // throws something else.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void storagePermissionIsAskedForAndAnswered() {
        // Starting the tab screen has already asked for storage, using request code 2.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(tabs).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both answers go straight to the handler: a grant under code 2 gives the success toast,
        // and a denial under code 3 gives the settings toast.
        tabs.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Successfully Granted!", ShadowToast.getTextOfLatestToast());
        tabs.onRequestPermissionsResult(3, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Enable Permission in Settings!", ShadowToast.getTextOfLatestToast());

        // Once storage is granted, a new start of the app asks for nothing, so the last requested
        // permission is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        assertNull(shadowOf(TestApp.startTabs()).getLastRequestedPermission());
    }

    private static String text(Activity screen) {
        // Takes the first child of the first child of the content view, so the text view must be
        // the first view inside the screen's outer group.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }
}
