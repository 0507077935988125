/*
 * Fills the courses tab. The view is inflated first; once it exists, the courses are read from the
 * database and bound through a CourseDataAdapter. The data, layout manager, RecyclerView and
 * adapter go into static fields that other classes can reach. The same adapter is registered in
 * LoadAndCacheData as both the default and the old courses adapter.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//Extends Fragment to display the list of Courses.
public class Courses extends Fragment {

    // For Recycler
    public static Context context;
    public static List<CourseData> cdata;
    public static RecyclerView rv;
    public static LinearLayoutManager llm;
    public static CourseDataAdapter cAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Attach the View.
        View v = inflater.inflate(R.layout.courses_tab,container,false);
        //Attach the Context.
        context = getContext();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new database read runs every time the view is created, so the list is rebuilt whenever
        // the fragment's view is recreated.
        cdata = new DataBaseHelper(getActivity()).getCourses();
        llm = new LinearLayoutManager(getActivity());
        // Looked up on the view passed in here, which is the one onCreateView returned.
        rv = view.findViewById(R.id.courses_tab_rv);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        cAdapter = new CourseDataAdapter(cdata, getActivity());
        //Variable for saving the data in.
        LoadAndCacheData.setDefaultCoursesAdapter(cAdapter);
        // Both slots get the same adapter object, so at start the "old" and "default" course lists
        // are the same.
        LoadAndCacheData.setOldCoursesAdapter(cAdapter);
        rv.setAdapter(cAdapter);
    }
}
