/*
 * Robolectric tests that drive the tab screen through the TestApp helpers against the seeded
 * catalogue. They check that picking a discipline or a course refills the other tabs, the action
 * bar titles and the tab labels, and that returning to the first tab restores the defaults. They
 * also check that tapping a lecture starts PdfViewing with its address, and that ticking
 * checkboxes fills and empties the shared download queue and toggles Download Selected.
 */
package com.pelveno.nptel.digimat;

import static com.pelveno.nptel.digimat.TestApp.click;
import static com.pelveno.nptel.digimat.TestApp.row;
import static com.pelveno.nptel.digimat.TestApp.selectTab;
import static com.pelveno.nptel.digimat.TestApp.startTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @Test
    public void pickingADisciplineShowsItsCoursesAndLecturesFirstThing() {
        TabActivity tabs = startTabs();
        // Row 1 is the second discipline, Electrical Engineering, which has one course with two
        // lectures.
        click(row(Discipline.rv, 1));

        assertEquals(1, TabActivity.mViewPager.getCurrentItem());
        assertEquals("Electrical Engineering", tabs.getSupportActionBar().getTitle());
        // Selection labels are upper case with the count from the freshly loaded lists.
        assertEquals("COURSES\n(1)", TabActivity.tabLayout.getTabAt(1).getText());
        assertEquals("LECTURES\n(2)", TabActivity.tabLayout.getTabAt(2).getText());
        assertEquals(1, Courses.rv.getAdapter().getItemCount());
        assertEquals(2, Lectures.rv.getAdapter().getItemCount());

        // Opening the lectures tab afterwards must keep the discipline's two lectures rather than
        // reload all of them.
        selectTab(2);
        assertEquals("Lecture 1 - Ohm's Law", Lectures.lData.get(0).getLecture());
        assertEquals(2, Lectures.rv.getAdapter().getItemCount());
    }

    @Test
    public void pickingACourseShowsOnlyItsLectures() {
        TabActivity tabs = startTabs();
        selectTab(1);
        // Row 0 is Programming in C, which has three lectures; picking it names the course in the
        // subtitle and jumps to index 2.
        click(row(Courses.rv, 0));

        assertEquals(2, TabActivity.mViewPager.getCurrentItem());
        assertEquals("Programming in C", tabs.getSupportActionBar().getSubtitle());
        assertEquals("LECTURES\n(3)", TabActivity.tabLayout.getTabAt(2).getText());
        assertEquals(3, Lectures.rv.getAdapter().getItemCount());
        assertEquals("Programming in C", Lectures.lData.get(2).getCourseNameOfLecture());
    }

    @Test
    public void theDisciplineTabResetsEverything() {
        TabActivity tabs = startTabs();
        click(row(Discipline.rv, 0));
        click(row(Courses.rv, 1));
        // Picking a discipline, then a course, then going back to tab 0 must undo both selections
        // at once.
        selectTab(0);

        assertEquals("DIGIMAT LEARNING APP", tabs.getSupportActionBar().getTitle());
        assertEquals("The Virtual Learning App For NPTEL", tabs.getSupportActionBar().getSubtitle());
        // The default labels are mixed case and count the whole catalogue: 3 courses and 7
        // lectures.
        assertEquals("Courses\n(3)", TabActivity.tabLayout.getTabAt(1).getText());
        assertEquals("Lectures\n(7)", TabActivity.tabLayout.getTabAt(2).getText());
        // assertSame checks that the cached default adapter object is put back, not a rebuilt one.
        assertSame(LoadAndCacheData.getDefaultCoursesAdapter(), Courses.rv.getAdapter());
        assertEquals(3, Courses.rv.getAdapter().getItemCount());
        assertEquals(7, Lectures.rv.getAdapter().getItemCount());
        assertFalse(LoadAndCacheData.isIsAnyCourseSelected());
    }

    @Test
    public void tappingALectureOpensItsPdf() {
        TabActivity tabs = startTabs();
        selectTab(2);
        // In lecture_id order, row 3 is the first lecture of the course whose PDF lives under
        // /106102/.
        click(row(Lectures.rv, 3));

        Intent pdf = TestApp.nextStarted(tabs);
        assertEquals(PdfViewing.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://lectures.example.org/106102/lec01.pdf", pdf.getStringExtra("PDFURL"));
    }

    @Test
    public void tickingLecturesQueuesThemForDownloadSelected() {
        startTabs();
        selectTab(2);
        assertFalse(Lectures.downloadSelectedButton.isEnabled());
        CheckBox first = row(Lectures.rv, 0).findViewById(R.id.lecture_select);
        // Rows 0 and 5 belong to different courses, and the queue keeps them in tick order.
        CheckBox sixth = row(Lectures.rv, 5).findViewById(R.id.lecture_select);

        click(first);
        click(sixth);
        List<CurrrentDownloadData> queued = LoadAndCacheData.currentDownloads;
        assertEquals(2, queued.size());
        assertEquals("Lecture 1 - Introduction to C", queued.get(0).getLectureName());
        assertEquals("Basic Electrical Circuits", queued.get(1).getCourseNameOfLecture());
        assertEquals("https://lectures.example.org/108101/lec01.pdf", queued.get(1).getPdfUrl());
        assertTrue(Lectures.downloadSelectedButton.isEnabled());

        // Unticking the first row removes only its entry, so the button stays enabled until the
        // sixth is unticked too.
        click(first);
        assertEquals(1, queued.size());
        assertTrue(Lectures.downloadSelectedButton.isEnabled());
        click(sixth);
        assertTrue(queued.isEmpty());
        assertFalse(Lectures.downloadSelectedButton.isEnabled());
    }
}
