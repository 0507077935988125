/*
 * Serves the catalogue of disciplines, courses and lectures from a SQLite database that is built
 * on first open by running each statement of a bundled SQL seed. Every public read goes through
 * one of three private helpers (courses, lectures or count). Each helper opens a readable
 * database, maps the cursor rows into holder objects or a single number, and closes the helper
 * again in a finally block. The course and lecture queries share fixed SELECT prefixes, and the
 * public methods append a WHERE clause and an ordering to them.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The lecture catalogue: disciplines, their courses and the courses' lectures. On first open the
 * tables are built from the seed that ships in assets/catalogue.sql.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "catalogue.db";
    private static final String SEED = "catalogue.sql";
    /**
     * The mapping in courses() reads these columns by position 0 to 4, so reordering them here
     * must be matched there.
     */
    private static final String COURSES = "SELECT course_name, course_id, coordinator_name, institute_name, lecture_count FROM course";
    /**
     * The inner join supplies course_name as column 2 of each lecture row, so a lecture whose
     * course_id matches no course row is left out of every lecture list.
     */
    private static final String LECTURES = "SELECT lecture_name, pdf_url, course_name FROM lecture JOIN course USING (course_id)";

    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The delimiter splits on a semicolon followed by optional whitespace and a newline, so a
        // semicolon inside a line, for example in a string literal, does not end a statement.
        try (InputStream in = context.getAssets().open(SEED);
             Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n")) {
            while (statements.hasNext()) {
                // With (?m), ^ and $ match at each line, so every line starting with -- is blanked
                // before trimming. For example, "-- courses\nINSERT ..." becomes "INSERT ...". A
                // chunk made only of comments or whitespace ends up empty and is skipped below.
                String statement = statements.next().replaceAll("(?m)^--.*$", "").trim();
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so the read failure is rethrown unchecked
            // and surfaces from the first getReadableDatabase or getWritableDatabase call.
            throw new IllegalStateException("The seed catalogue can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long getDisciplineCount() {
        return count("SELECT COUNT(*) FROM discipline");
    }

    public long getCoursesCount() {
        return count("SELECT COUNT(*) FROM course");
    }

    public long getLecturesCount() {
        return count("SELECT COUNT(*) FROM lecture");
    }

    public long getLecturesCountForSelectedCourse(String courseName) {
        // Matches the name exactly. An unknown name yields 0 rather than an error, and courses
        // sharing a name would have their lectures counted together.
        return count("SELECT COUNT(*) FROM lecture JOIN course USING (course_id) WHERE course_name = ?", courseName);
    }

    public List<DisciplineData> getDisciplines() {
        List<DisciplineData> disciplines = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT discipline_name, discipline_id FROM discipline ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                disciplines.add(new DisciplineData(c.getString(0), c.getString(1)));
            }
        } finally {
            // The try-with-resources closes the cursor before this finally closes the helper's
            // database, so the cursor is never read from a closed database.
            close();
        }
        return disciplines;
    }

    public List<CourseData> getCourses() {
        return courses(COURSES + " ORDER BY rowid");
    }

    public List<CourseData> getCoursesForDiscipline(String disciplineId) {
        return courses(COURSES + " WHERE discipline_id = ? ORDER BY rowid", disciplineId);
    }

    public List<LectureData> getLectures() {
        return lectures(LECTURES + " ORDER BY lecture_id");
    }

    public List<LectureData> getLecturesForCourse(String courseId) {
        return lectures(LECTURES + " WHERE course_id = ? ORDER BY lecture_id", courseId);
    }

    public List<LectureData> getLecturesForDiscipline(String disciplineId) {
        // The WHERE clause filters on discipline_id within the joined lecture and course rows, so
        // a discipline's list holds the lectures of every course with that discipline_id.
        return lectures(LECTURES + " WHERE discipline_id = ? ORDER BY lecture_id", disciplineId);
    }

    private List<CourseData> courses(String sql, String... args) {
        List<CourseData> courses = new ArrayList<>();
        // With no varargs, args is an empty array, which rawQuery accepts as "no bound
        // parameters".
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // lecture_count is a stored column, not counted from the lecture table;
                // DataBaseHelperTest checks that the two agree.
                courses.add(new CourseData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        } finally {
            close();
        }
        return courses;
    }

    private List<LectureData> lectures(String sql, String... args) {
        List<LectureData> lectures = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                lectures.add(new LectureData(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            close();
        }
        return lectures;
    }

    // Each query closes the database again, as the callers make a helper for each use.
    private long count(String sql, String... args) {
        try {
            // COUNT(*) always returns exactly one row, so longForQuery reads a number even when
            // nothing matches, for example 0.
            return DatabaseUtils.longForQuery(getReadableDatabase(), sql, args);
        } finally {
            close();
        }
    }
}
