package com.pelveno.nptel.digimat;

/**
 * Plain holder for one lecture row: its name, the address of its PDF and the name of its course.
 */
public class LectureData {

    private final String lecture;
    private final String pdfUrl;
    private final String courseNameOfLecture;

    public LectureData(String lecture, String pdfUrl, String courseNameOfLecture) {
        this.lecture = lecture;
        this.pdfUrl = pdfUrl;
        this.courseNameOfLecture = courseNameOfLecture;
    }

    public String getLecture() {
        return lecture;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getCourseNameOfLecture() {
        return courseNameOfLecture;
    }
}
