/*
 * Robolectric tests of the PdfViewing screen, run against FileServer. Most tests point lecture 1
 * in the app's database at a served PDF, open the viewer by tapping the first row of the Lectures
 * tab, and wait until the page label reads 1/3. They then drive the viewer's static buttons and
 * check the label, toasts, visibility and finishing. The PDFs are three blank pages built with
 * PDFBox, and the stub PDFView reads them without drawing anything.
 */
package com.pelveno.nptel.digimat;

import static com.pelveno.nptel.digimat.TestApp.click;
import static com.pelveno.nptel.digimat.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfViewingTest {

    private FileServer server;
    private PdfViewing viewer;

    @Before
    public void serve() throws IOException {
        // Each test gets a new server on its own port, and stop closes it.
        server = new FileServer();
        // scale is static, so it is reset before each test; otherwise zoom clicks from one test
        // would carry into the next.
        PdfViewing.scale = 1;
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void opensALectureFromItsAddress() throws IOException {
        openLecture(server.put("/lecture.pdf", threePages()));
        assertEquals(View.VISIBLE, PdfViewing.buttonPalleteOne.getVisibility());
        assertEquals(View.VISIBLE, PdfViewing.buttonPalletetwo.getVisibility());
    }

    @Test
    public void previousAndNextStopAtTheEnds() throws IOException {
        openLecture(server.put("/lecture.pdf", threePages()));
        click(PdfViewing.previousPageButton);
        assertEquals("This is the first Page!", ShadowToast.getTextOfLatestToast());
        click(PdfViewing.nextPageButton);
        click(PdfViewing.nextPageButton);
        // The label is one-based: after two nexts from the first page it shows 3 of 3.
        assertEquals("3/3", page());
        click(PdfViewing.nextPageButton);
        assertEquals("This is the Last Page!", ShadowToast.getTextOfLatestToast());
        click(PdfViewing.previousPageButton);
        assertEquals("2/3", page());
    }

    @Test
    public void goToAcceptsOnlyPagesInRange() throws IOException {
        openLecture(server.put("/lecture.pdf", threePages()));
        goTo("3");
        assertEquals("3/3", page());
        // Zero, one past the last page and an empty entry each get the range toast. The reset
        // makes each pass check a new toast rather than the one left by the previous pass.
        for (String bad : new String[]{"0", "4", ""}) {
            ShadowToast.reset();
            goTo(bad);
            assertEquals("Please Enter Between Range(1-3)", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("3/3", page());
    }

    @Test
    public void zoomStopsAtItsLimits() throws IOException {
        openLecture(server.put("/lecture.pdf", threePages()));
        click(PdfViewing.zoomOutButton);
        // The first zoom-out from the start scale raises no toast, and only the second is refused.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        click(PdfViewing.zoomOutButton);
        assertEquals("Can't Zoom Out More..!", ShadowToast.getTextOfLatestToast());
        int clicks = 0;
        // The 30-click cap ends the loop if the limit toast never appears, so the assertion below
        // fails instead of the test hanging.
        while (!"Can't Zoom In More..!".equals(ShadowToast.getTextOfLatestToast()) && clicks < 30) {
            click(PdfViewing.zoomInButton);
            clicks++;
        }
        // from 0.8 in steps of 0.2 up to 5
        assertTrue(clicks >= 22 && clicks <= 23);
    }

    @Test
    public void fullScreenHidesTheButtonsAndBackCloses() throws IOException {
        openLecture(server.put("/lecture.pdf", threePages()));
        click(PdfViewing.fullScreenButton);
        assertEquals(View.INVISIBLE, PdfViewing.buttonPalleteOne.getVisibility());
        assertEquals(View.INVISIBLE, PdfViewing.buttonPalletetwo.getVisibility());
        assertEquals("View Buttons", PdfViewing.fullScreenButton.getText().toString());
        click(PdfViewing.fullScreenButton);
        assertEquals(View.VISIBLE, PdfViewing.buttonPalleteOne.getVisibility());
        assertEquals("Full Screen", PdfViewing.fullScreenButton.getText().toString());
        click(PdfViewing.backButton);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void opensThePdfOfAViewIntent() throws IOException {
        File file = File.createTempFile("notes", ".pdf");
        Files.write(file.toPath(), threePages());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf");
        // The manifest must route a PDF view intent to PdfViewing, and the resolved activity name
        // checks this.
        String handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name;
        assertEquals(PdfViewing.class.getName(), handler);
        // Built straight from the view intent, the viewer reads the file URI instead of a lecture
        // address.
        viewer = Robolectric.buildActivity(PdfViewing.class, view).setup().get();
        waitFor(() -> "1/3".equals(page()));
        // The temporary file is deleted only after the label shows that all three pages were read.
        file.delete();
    }

    @Test
    public void aFileThatIsNoPdfClosesTheViewer() {
        // Plain text makes PDFBox fail inside the stub's load, and the viewer answers that error
        // with a toast and then finishes.
        viewer = startFromLectures(server.put("/lecture.pdf", "not a PDF".getBytes()));
        waitFor(viewer::isFinishing);
        assertEquals("Sorry for that error happened :-(", ShadowToast.getTextOfLatestToast());
    }

    private void openLecture(String url) {
        viewer = startFromLectures(url);
        waitFor(() -> "1/3".equals(page()));
    }

    /** Taps the first lecture, now at the given address, and opens the viewer it starts. */
    private static PdfViewing startFromLectures(String url) {
        // The address is written before the app starts, and the helper is closed by
        // try-with-resources when done.
        try (DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication())) {
            db.getWritableDatabase().execSQL("UPDATE lecture SET pdf_url = ? WHERE lecture_id = 1", new Object[]{url});
        }
        TabActivity tabs = TestApp.startTabs();
        // Tab index 2 is Lectures, as the tab labels checked in StartTest show.
        TestApp.selectTab(2);
        click(TestApp.row(Lectures.rv, 0));
        // The row click only records an intent on the tab activity, so the viewer is built here
        // from that intent.
        return Robolectric.buildActivity(PdfViewing.class, TestApp.nextStarted(tabs)).setup().get();
    }

    private void goTo(String input) {
        click(PdfViewing.gotoButton);
        // The dialog's custom area holds the page-number field as its first child.
        ViewGroup custom = TestApp.dialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(input);
        click(TestApp.dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String page() {
        return ((TextView) viewer.findViewById(R.id.pg_no_display)).getText().toString();
    }

    private static byte[] threePages() throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Each PDPage is blank with the default size, and the stub reads its size from the
            // first page's media box.
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }
}
