/*
 * Binds lectures to rows that show the lecture name, its course name and a checkbox. Tapping a row
 * opens its PDF in PdfViewing. Ticking the checkbox adds a CurrrentDownloadData entry to the
 * shared LoadAndCacheData.currentDownloads list, and unticking removes it. An entry belongs to a
 * row when its identity equals the row position and its PDF address equals the row's; binding uses
 * this to restore ticks and unticking uses it to find the entry. After every tick change, Download
 * Selected is enabled exactly while the shared list is non-empty.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

//Adapter For Reading data from Lecture Table and storing it to recycler view.
public class LectureDataAdapter extends RecyclerView.Adapter<LectureDataAdapter.MyViewHolder> {

    private Context context;
    private List<LectureData> lecturedata;

    public LectureDataAdapter(List<LectureData> lecturedata, Context context) {
        this.lecturedata = lecturedata;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public TextView lectureName, courseName;
        public CheckBox select;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            lectureName = view.findViewById(R.id.lecture_name);
            courseName = view.findViewById(R.id.lecture_course_name);
            select = view.findViewById(R.id.lecture_select);
        }

        // Opens the lecture's PDF.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PdfViewing.class);
            // The address travels under the extra key "PDFURL", which BrowsingTest reads back from
            // the started intent.
            intent.putExtra("PDFURL", lecturedata.get(getAdapterPosition()).getPdfUrl());
            context.startActivity(intent);
        }

        // Ticking queues the lecture for "Download Selected", unticking takes it off again.
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            int position = getAdapterPosition();
            LectureData data = lecturedata.get(position);
            // Looking the entry up first makes the handler idempotent: a tick on a row already
            // queued adds no duplicate, and an untick with nothing queued removes nothing.
            CurrrentDownloadData queued = queued(position);
            if (isChecked && queued == null) {
                // The row position is stored as the entry's identity, which queued() compares
                // later together with the PDF address.
                LoadAndCacheData.currentDownloads.add(new CurrrentDownloadData(context, position, data.getLecture(),
                        "loading info...", 0, data.getPdfUrl(), data.getCourseNameOfLecture()));
            } else if (!isChecked && queued != null) {
                LoadAndCacheData.currentDownloads.remove(queued);
            }
            // The button reflects the whole shared list. For example, with two lectures ticked,
            // unticking one leaves it enabled.
            Lectures.downloadSelectedButton.setEnabled(!LoadAndCacheData.currentDownloads.isEmpty());
        }
    }

    // The queued download of the lecture at this position, or null.
    private CurrrentDownloadData queued(int position) {
        for (CurrrentDownloadData download : LoadAndCacheData.currentDownloads) {
            // Comparing the address as well as the position means that position 0 of a different
            // lecture list, such as a single course's list, does not count as ticked unless its
            // PDF is the same.
            if (download.getIdentity() == position && download.getPdfUrl().equals(lecturedata.get(position).getPdfUrl())) {
                return download;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.single_lecture_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.lectureName.setText(lecturedata.get(position).getLecture());
        holder.courseName.setText(lecturedata.get(position).getCourseNameOfLecture());
        // The listener is detached so that restoring a recycled row's tick is not handled as a
        // user change.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(queued(position) != null);
        holder.select.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return lecturedata.size();
    }
}
