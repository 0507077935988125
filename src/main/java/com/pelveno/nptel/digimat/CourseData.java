/*
 * Holds one course row as plain mutable values: name, id, coordinator, institute and lecture
 * count. The course adapter reads these through the getters to fill each list row. Nothing here
 * checks or copies the values.
 */
package com.pelveno.nptel.digimat;

public class CourseData
{


    //Init of Variables For Course

    private String CourseName;
    private String courseId;
    private String courseCoOrdinater;
    private String instituteName;
    /**
     * Shown as-is in the course row, while the lectures tab label gets its count from a database
     * lookup instead.
     */
    private int lectureCount;



    //Constructor
    public CourseData(String course_name,String CourseId,String CourseCoOrdinator,String InstName,int lectureCount) {
        // Arguments map by position, not by name: the first becomes the course name and the fourth
        // the institute.
        this.CourseName = course_name;
        this.courseId = CourseId;
        this.courseCoOrdinater = CourseCoOrdinator;
        this.instituteName = InstName;
        this.lectureCount = lectureCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCoOrdinater() {
        return courseCoOrdinater;
    }

    public void setCourseCoOrdinater(String courseCoOrdinater) {
        this.courseCoOrdinater = courseCoOrdinater;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public int getLectureCount() {
        return lectureCount;
    }

    public void setLectureCount(int lectureCount) {
        this.lectureCount = lectureCount;
    }

    //Getter-Setter
    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

}
