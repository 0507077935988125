/*
 * Binds a list of courses to RecyclerView rows and, when a row is tapped, loads that course's
 * lectures from the database into the lectures tab. The tap writes shared static state. It
 * replaces Lectures' list and adapter and sets that adapter on Lectures' RecyclerView. It then
 * records the old and new tab labels, the selection flag and the subtitle in LoadAndCacheData, and
 * finally moves the pager to page 2. The pager is read from TabActivity when the adapter is
 * constructed, so TabActivity must have set it before any adapter is built.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

//Adapter For Reading data from Course Table and storing it to recycler view.
public class CourseDataAdapter extends RecyclerView.Adapter<CourseDataAdapter.MyViewHolder> {

    private Context context;
    private List<CourseData> coursedata;
    //Viewpager for Changing The view.
    private ViewPager viewPager = TabActivity.mViewPager;

    /**
     * Keeps the given list itself, so the row count and contents follow that list; the context
     * inflates rows and opens the database on taps.
     */
    public CourseDataAdapter(List<CourseData> coursedata, Context context) {
        this.coursedata = coursedata;
        this.context = context;
    }

    // Initialization of the viewholder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView lectureRollNo, courseName, lectureCount,
                instituteName, courseCoOrdinatorName;


        public MyViewHolder(View view) {
            super(view);

            // The whole row is the click target, so a tap anywhere on it runs onClick below.
            view.setOnClickListener(this);

            lectureRollNo = view.findViewById(R.id.course_lecture_roll_no);
            instituteName = view.findViewById(R.id.course_institute_name);
            courseCoOrdinatorName= view.findViewById(R.id.course_course_coordinator_name);
            courseName  = view.findViewById(R.id.course_name);
            lectureCount = view.findViewById(R.id.course_lecture_count);

        }



        /**Loads the lectures of the selected course into the lectures tab
         * and switches to that tab.
         * Called when a course has been selected from the course tab.
         * */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onClick(View v) {
            // getAdapterPosition() maps the tapped row back to its index in coursedata, e.g.
            // tapping the third row reads index 2.
            final String CourseName = coursedata.get(getAdapterPosition()).getCourseName(),
                         course_id = coursedata.get(getAdapterPosition()).getCourseId();
            LoadAndCacheData.isIsAnyCourseSelected(true);
            DataBaseHelper db = new DataBaseHelper(context);
            // Replaces the shared lecture list with the rows for this course id; the adapter built
            // next wraps this new list.
            Lectures.lData = db.getLecturesForCourse(course_id);
            //Storing the current lecture adapter before refresh.
            LoadAndCacheData.setOldLectureAdapter(Lectures.lAdapter);
            // A fresh adapter is built rather than the old one being updated, and the lectures
            // RecyclerView switches to it at once.
            Lectures.lAdapter = new LectureDataAdapter(Lectures.lData, context);
            Lectures.rv.setAdapter(Lectures.lAdapter);
            //Saving Adapter Data in variable for optimized re-loading.
            LoadAndCacheData.setOldLectureAdapter(Lectures.lAdapter);
            // Tab index 2 is the lectures tab the pager opens at the end; its current label is
            // saved before the new one is built.
            LoadAndCacheData.setOldLectureTabName(String.valueOf(TabActivity.tabLayout.getTabAt(2).getText()));
            // The count is looked up by course name and formatted with UK grouping, so 1234
            // lectures gives "LECTURES", a line break, then "(1,234)".
            LoadAndCacheData.setNewLectureTabName("LECTURES\n("+ NumberFormat.getNumberInstance(Locale.UK).format(db.getLecturesCountForSelectedCourse(CourseName))+")");
            LoadAndCacheData.setIsAnyCourseSelected(true);
            LoadAndCacheData.setToolbarSubTitle(CourseName);
            // The page switch comes last, so the lectures tab already has its new adapter when it
            // appears.
            viewPager.setCurrentItem(2);
        }
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.single_course_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Row numbers are 1-based: position 0 shows "1".
        holder.lectureRollNo.setText(String.valueOf(position + 1));
        holder.courseName.setText(coursedata.get(position).getCourseName());
        // The int is turned into a String first, because setText with a bare int would treat it as
        // a resource id.
        holder.lectureCount.setText(String.valueOf(coursedata.get(position).getLectureCount()));
        holder.instituteName.setText(coursedata.get(position).getInstituteName());
        holder.courseCoOrdinatorName.setText(coursedata.get(position).getCourseCoOrdinater());
    }

    @Override
    public int getItemCount() {
        return coursedata.size();
    }
}
