/*
 * Binds the discipline list to rows that show a one-based number and the discipline name. A tap on
 * a row switches the whole tab set to that discipline: the handler reads its courses and lectures
 * from DataBaseHelper and replaces the adapters on the static Courses.rv and Lectures.rv. It then
 * records the new adapters, tab labels and title in LoadAndCacheData before moving the pager to
 * the courses tab. Both static list views must therefore already exist when a row is tapped.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

//Adapter For Reading data from Discipline Table and storing it to recycler view.
public class DisciplineDataAdapter extends RecyclerView.Adapter<DisciplineDataAdapter.MyViewHolder> {

    private Context context;
    private List<DisciplineData> disciplinedata;

    public DisciplineDataAdapter(List<DisciplineData> disciplinedata, Context context) {
        this.disciplinedata = disciplinedata;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView disciplineRollNo, disciplineName;

        public MyViewHolder(View view) {
            super(view);
            // The holder itself listens for taps on the whole row view.
            view.setOnClickListener(this);
            disciplineRollNo = view.findViewById(R.id.discipline_roll_no);
            disciplineName = view.findViewById(R.id.discipline_name);
        }

        /**
         * Loads the selected discipline's courses and lectures into their tabs, stores what the
         * pager's listener reads for the courses tab, and switches to that tab.
         */
        @Override
        public void onClick(View v) {
            DisciplineData discipline = disciplinedata.get(getAdapterPosition());
            // Each query closes this helper, so the two reads below each reopen the database.
            DataBaseHelper db = new DataBaseHelper(context);
            // Keeps the lectures tab alive, so that Lectures.rv exists even before it was opened.
            TabActivity.mViewPager.setOffscreenPageLimit(2);
            // The static list is assigned before its adapter is built, so Courses.cdata and the
            // adapter shown hold the same list.
            Courses.cdata = db.getCoursesForDiscipline(discipline.getDisciplineId());
            Courses.cAdapter = new CourseDataAdapter(Courses.cdata, context);
            Courses.rv.setAdapter(Courses.cAdapter);
            LoadAndCacheData.setOldCoursesAdapter(Courses.cAdapter);
            Lectures.lData = db.getLecturesForDiscipline(discipline.getDisciplineId());
            Lectures.lAdapter = new LectureDataAdapter(Lectures.lData, context);
            Lectures.rv.setAdapter(Lectures.lAdapter);
            LoadAndCacheData.setOldLectureAdapter(Lectures.lAdapter);
            // Locale.UK groups thousands with commas regardless of the device locale, so 1200
            // lectures read "(1,200)".
            NumberFormat count = NumberFormat.getNumberInstance(Locale.UK);
            // For example, a discipline with one course gives "COURSES\n(1)", which BrowsingTest
            // expects.
            LoadAndCacheData.setNewCourseTabName("COURSES\n(" + count.format(Courses.cdata.size()) + ")");
            LoadAndCacheData.setNewLectureTabName("LECTURES\n(" + count.format(Lectures.lData.size()) + ")");
            LoadAndCacheData.setToolbarTitle(discipline.getDisciplineName());
            LoadAndCacheData.setIsAnyDisciplineSelected(true);
            // The page changes last, after all shared state is set; index 1 is the courses tab.
            TabActivity.mViewPager.setCurrentItem(1);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets its layout parameters; attachToRoot is false
        // because the RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.single_discipline_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Row numbers are one-based: position 0 shows "1".
        holder.disciplineRollNo.setText(String.valueOf(position + 1));
        holder.disciplineName.setText(disciplinedata.get(position).getDisciplineName());
    }

    @Override
    public int getItemCount() {
        return disciplinedata.size();
    }
}
