/*
 * Robolectric tests for downloading lecture PDFs. A local FileServer serves two payloads, the
 * first two lectures in the database are pointed at it, and the results are checked as files under
 * /sdcard/DIGIMAT/<course>/. The tests cover Download Selected, a repeated selection, pause and
 * resume with an HTTP Range request, cancelling through delete, a failing address, the clear
 * buttons of CurrentDownloads, the purchase prompt and a missing network. The downloaded tree and
 * LoadAndCacheData's downloading flag and running count are reset after each test.
 */
package com.pelveno.nptel.digimat;

import static com.pelveno.nptel.digimat.TestApp.click;
import static com.pelveno.nptel.digimat.TestApp.dialog;
import static com.pelveno.nptel.digimat.TestApp.row;
import static com.pelveno.nptel.digimat.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Downloads land in a folder named after the course, and each file is named after its lecture
     * plus ".pdf".
     */
    private static final File COURSE = new File("/sdcard/DIGIMAT/Programming in C");
    private static final File LECTURE_1 = new File(COURSE, "Lecture 1 - Introduction to C.pdf");
    private static final File LECTURE_2 = new File(COURSE, "Lecture 2 - Variables and Types.pdf");
    /**
     * With 1024-byte steps, the 50,000-byte payload reads as 48.8 kB (50,000 / 1024 = 48.83),
     * which the progress check expects.
     */
    private final byte[] first = FileServer.bytes(30_000, 1), second = FileServer.bytes(50_000, 2);
    private FileServer server;
    private TabActivity tabs;

    @Before
    public void serve() throws IOException {
        server = new FileServer();
        // lecture_id 1 and 2 are rows 0 and 1 of the lectures tab in lecture_id order. The second
        // is served from the path that the pause test relies on arriving in chunks.
        setUrl(1, server.put("/fast/1.pdf", first));
        setUrl(2, server.put("/slow/2.pdf", second));
        // The addresses are rewritten before the tabs start, so the lists read the local server's
        // URLs.
        tabs = TestApp.startTabs();
        TestApp.selectTab(2);
    }

    @After
    public void clean() {
        server.close();
        deleteTree(new File("/sdcard/DIGIMAT"));
        // Clears the flags so the next test does not start with a download still counted as
        // running.
        LoadAndCacheData.setIsdownloading(false);
        LoadAndCacheData.setCurrentDownloadCount(0);
    }

    @Test
    public void downloadSelectedFetchesTheTickedLectures() throws IOException {
        CurrentDownloads screen = downloadRows(0, 1);
        // The flag must drop as well, so both downloads have fully finished, not just created
        // their files.
        waitFor(() -> LECTURE_1.exists() && LECTURE_2.exists() && !LoadAndCacheData.isIsdownloading());
        assertArrayEquals(first, Files.readAllBytes(LECTURE_1.toPath()));
        assertArrayEquals(second, Files.readAllBytes(LECTURE_2.toPath()));

        TestApp.idle(java.time.Duration.ofSeconds(2));
        View row = row(CurrentDownloads.rv, 0);
        assertEquals("Lecture 1 - Introduction to C", text(row, R.id.download_rv_row_filename));
        assertEquals("Completed", text(row, R.id.download_rv_row_button_pause));
        assertEquals("Open", text(row, R.id.download_rv_row_button_delete));

        // the refresh loop has stopped: opening the entry must still redraw the list
        click(row.findViewById(R.id.download_rv_row_button_delete));
        // "Open" starts a chooser wrapping a view intent for the course folder, whose path keeps
        // its trailing slash. The opened entry also leaves the queue, so lecture 2 moves up to row
        // 0.
        Intent chooser = TestApp.nextStarted(screen);
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("/sdcard/DIGIMAT/Programming in C/", open.getData().toString());
        assertEquals(1, LoadAndCacheData.currentDownloads.size());
        assertEquals("Lecture 2 - Variables and Types", text(row(CurrentDownloads.rv, 0), R.id.download_rv_row_filename));

        // The dialog's positive button must also start a chooser.
        CurrentDownloads.showDialog(COURSE.getPath());
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_CHOOSER, TestApp.nextStarted(screen).getAction());
    }

    @Test
    public void aSecondSelectionDownloadsOnlyTheNewLectures() {
        downloadRows(0);
        waitFor(() -> LECTURE_1.exists() && !LoadAndCacheData.isIsdownloading());
        // Lecture 1 is deleted so that, if the second selection fetched it again, it would
        // reappear and fail the final check.
        assertTrue(LECTURE_1.delete());
        downloadRows(1);
        waitFor(() -> LECTURE_2.exists() && !LoadAndCacheData.isIsdownloading());
        TestApp.idle(java.time.Duration.ofSeconds(2));
        assertFalse(LECTURE_1.exists());
    }

    @Test
    public void cancellingDownloadAllLeavesTheRunningCountAlone() {
        downloadRows(1);
        // Download All is opened and cancelled while lecture 2 runs, and the running download must
        // still finish and clear the downloading flag.
        click(Lectures.downloadAllButton);
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> LECTURE_2.exists() && !LoadAndCacheData.isIsdownloading());
    }

    @Test
    public void showsProgressAndPausesAndResumes() throws IOException {
        downloadRows(1);
        // The download is written to this .temp sibling; the final file appears only when the
        // download completes, as the checks below show.
        File temp = new File(COURSE, LECTURE_2.getName() + ".temp");
        waitFor(() -> temp.length() > 0);
        TestApp.idle(java.time.Duration.ofMillis(1500));
        View row = row(CurrentDownloads.rv, 0);
        // Matches progress such as "12.3 kB/48.8 kB", or bytes before the first kB.
        assertTrue(text(row, R.id.download_rv_row_download_status).matches("[\\d.]+ (B|kB)/48.8 kB"));
        click(row.findViewById(R.id.download_rv_row_button_pause));
        assertEquals("Resume", LoadAndCacheData.currentDownloads.get(0).getButtonPause_Resume());

        // A one-element array lets the polling lambda keep the previous length between calls.
        long[] stopped = {-1};
        waitFor(() -> {
            TestApp.sleep(300); // the server sends a chunk every 20 ms: a length that stays this long has stopped
            long length = temp.length();
            boolean still = length == stopped[0];
            stopped[0] = length;
            return still;
        });
        assertTrue(stopped[0] < second.length);
        assertFalse(LECTURE_2.exists());

        click(row.findViewById(R.id.download_rv_row_button_pause));
        assertEquals("Pause", LoadAndCacheData.currentDownloads.get(0).getButtonPause_Resume());
        waitFor(LECTURE_2::exists);
        assertArrayEquals(second, Files.readAllBytes(LECTURE_2.toPath()));
        // The resume asks for the bytes after those already on disk; for example, 20480 bytes kept
        // gives "bytes=20480-".
        assertEquals("bytes=" + stopped[0] + "-", server.ranges.get("/slow/2.pdf"));
        assertFalse(temp.exists());
    }

    @Test
    public void deleteCancelsTheDownload() {
        downloadRows(1);
        File temp = new File(COURSE, LECTURE_2.getName() + ".temp");
        waitFor(() -> temp.length() > 0);
        click(row(CurrentDownloads.rv, 0).findViewById(R.id.download_rv_row_button_delete));
        // The entry leaves the queue at once; the temp file and the running flag are only cleared
        // later, hence the wait.
        assertTrue(LoadAndCacheData.currentDownloads.isEmpty());
        waitFor(() -> !temp.exists() && !LoadAndCacheData.isIsdownloading());
        TestApp.idle(java.time.Duration.ofSeconds(2));
        assertFalse(LECTURE_2.exists());
    }

    @Test
    public void aFailingAddressReadsAsAnError() {
        setUrl(1, server.url("/missing.pdf"));
        tabs = TestApp.startTabs();
        TestApp.selectTab(2);
        downloadRows(0);
        // The entry's download flag of 2 is the state in which the row shows the error text and a
        // "Clear" button.
        waitFor(() -> LoadAndCacheData.currentDownloads.get(0).getDownloadFlag() == 2);
        TestApp.idle(java.time.Duration.ofSeconds(2));
        View row = row(CurrentDownloads.rv, 0);
        assertEquals("Error in Downloading Files!", text(row, R.id.download_rv_row_button_pause));
        assertEquals("Clear", text(row, R.id.download_rv_row_button_delete));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(LoadAndCacheData.isIsdownloading());
    }

    @Test
    public void clearListIsRefusedWhileDownloading() {
        downloadRows(1);
        // Clearing is refused while a download runs, so both the entry and the list stay visible.
        click(CurrentDownloads.clearAll);
        assertEquals(1, LoadAndCacheData.currentDownloads.size());
        assertEquals(View.VISIBLE, CurrentDownloads.rv.getVisibility());

        waitFor(() -> !LoadAndCacheData.isIsdownloading());
        click(CurrentDownloads.clearAll);
        assertTrue(LoadAndCacheData.currentDownloads.isEmpty());
        assertEquals(View.INVISIBLE, CurrentDownloads.rv.getVisibility());
    }

    @Test
    public void clearTempFilesDeletesOnlyTempFiles() throws IOException {
        // The temp file sits in a subfolder, so the clear must search the tree, not just the
        // course folder.
        File pdf = new File(COURSE, "kept.pdf"), temp = new File(COURSE, "sub/left.pdf.temp");
        assertTrue(temp.getParentFile().mkdirs() && pdf.createNewFile() && temp.createNewFile());
        shadowOf(tabs).clickMenuItem(R.id.action_Download);
        CurrentDownloads screen = Robolectric.buildActivity(CurrentDownloads.class, TestApp.nextStarted(tabs)).setup().get();

        click(screen.findViewById(R.id.current_download_clear_temp_files));
        assertFalse(temp.exists());
        assertTrue(pdf.exists());
    }

    @Test
    public void downloadAllWhenNotPurchasedOffersTheUpgrade() {
        click(Lectures.downloadAllButton);
        // After the refused Download All, proceed() reports 0.
        assertEquals(0, LoadAndCacheData.proceed());
        assertEquals("Upgrade to Pro Version!", title(dialog()));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(IntiateBuyProVersion.class.getName(), TestApp.nextStarted(tabs).getComponent().getClassName());
        assertTrue(LoadAndCacheData.currentDownloads.isEmpty());
    }

    @Test
    public void withoutANetworkNothingStarts() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every download start report that no connection is available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(Lectures.downloadAllButton);
        assertEquals("Connection not available!", ShadowToast.getTextOfLatestToast());
        assertTrue(LoadAndCacheData.currentDownloads.isEmpty());
    }

    @Test
    public void readableFileSizeUsesThousandTwentyFourSteps() {
        // Zero prints as a bare "0", 1023 stays in bytes with grouping, 1536 / 1024 gives "1.5
        // kB", and exactly 1024 * 1024 prints "1 MB" with no decimals.
        assertEquals("0", CurrrentDownloadData.readableFileSize(0));
        assertEquals("1,023 B", CurrrentDownloadData.readableFileSize(1023));
        assertEquals("1.5 kB", CurrrentDownloadData.readableFileSize(1536));
        assertEquals("1 MB", CurrrentDownloadData.readableFileSize(1024 * 1024));
    }

    /** Ticks the rows, buys the app in the test only, confirms Download Selected and opens the screen it starts. */
    private CurrentDownloads downloadRows(int... positions) {
        for (int position : positions) click(row(Lectures.rv, position).findViewById(R.id.lecture_select));
        // isPurchased answers true for every product, so the purchase gate lets the download
        // through.
        LoadAndCacheData.bp = new BillingProcessor(RuntimeEnvironment.getApplication(), null, null) {
            @Override
            public boolean isPurchased(String productId) {
                return true;
            }
        };
        click(Lectures.downloadSelectedButton);
        // The confirmation counts the ticked lectures, for example "Do you want to download 2
        // Lectures ?".
        assertEquals("Do you want to download " + positions.length + " Lectures ?",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Builds the CurrentDownloads screen from the intent that the confirmation started.
        return Robolectric.buildActivity(CurrentDownloads.class, TestApp.nextStarted(tabs)).setup().get();
    }

    private static String title(android.support.v7.app.AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void setUrl(int lectureId, String url) {
        // The helper writes to the same catalogue database the app reads, and try-with-resources
        // closes it afterwards.
        try (DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication())) {
            db.getWritableDatabase().execSQL("UPDATE lecture SET pdf_url = ? WHERE lecture_id = ?", new Object[]{url, lectureId});
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path. Children are deleted first
        // because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
