/*
 * Checks that DataBaseHelper's queries agree with each other on the seeded catalogue. Each
 * course's stored lecture_count must match both its listed lectures and the count by course name,
 * the per-course counts must sum to the total, and a discipline must hold the lectures of its
 * courses.
 */
package com.pelveno.nptel.digimat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * Every query closes the helper itself, so one instance can serve all the calls in a test.
     */
    private final DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void eachCourseCountsItsOwnLectures() {
        long total = 0;
        for (CourseData course : db.getCourses()) {
            int lectures = db.getLecturesForCourse(course.getCourseId()).size();
            assertEquals(course.getLectureCount(), lectures);
            assertEquals(lectures, db.getLecturesCountForSelectedCourse(course.getCourseName()));
            total += lectures;
        }
        assertEquals(db.getLecturesCount(), total);
        // An unknown course name counts 0 instead of failing.
        assertEquals(0, db.getLecturesCountForSelectedCourse("No such course"));
    }

    @Test
    public void aDisciplineHoldsTheLecturesOfItsCourses() {
        assertEquals(2, db.getDisciplineCount());
        DisciplineData science = db.getDisciplines().get(0);
        assertEquals("Computer Science and Engineering", science.getDisciplineName());
        assertEquals(2, db.getCoursesForDiscipline(science.getDisciplineId()).size());
        // The two disciplines hold 5 and 2 lectures.
        assertEquals(5, db.getLecturesForDiscipline(science.getDisciplineId()).size());
        assertEquals(2, db.getLecturesForDiscipline(db.getDisciplines().get(1).getDisciplineId()).size());
    }
}
