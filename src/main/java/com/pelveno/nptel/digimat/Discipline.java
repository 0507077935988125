/*
 * Fragment for the disciplines tab. It inflates its layout and, once the view exists, fills the
 * RecyclerView with every discipline read from a new DataBaseHelper, one row each with dividers
 * between them. The list view is published in static rv, which is how other classes and the tests
 * reach it.
 */
package com.pelveno.nptel.digimat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//Extends Fragment to display the list of Disciplines.
public class Discipline extends Fragment {

    // Static like Courses.rv and Lectures.rv: it refers to the most recently created view.
    public static RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.discipline_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The static field is overwritten each time the view is recreated, so it always points at
        // the latest list.
        rv = view.findViewById(R.id.discipline_tab_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The query runs synchronously on the main thread while the view is set up; getDisciplines
        // closes the helper when it returns.
        rv.setAdapter(new DisciplineDataAdapter(new DataBaseHelper(getActivity()).getDisciplines(), getActivity()));
    }
}
