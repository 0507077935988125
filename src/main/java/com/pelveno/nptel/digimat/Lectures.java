/*
 * Shows the lecture list read from the database in a RecyclerView and turns lectures into
 * downloads through two buttons. Each button checks for a network with LoadAndCacheData.check()
 * and then asks proceed() whether the purchase is owned; without the purchase it offers an upgrade
 * dialog instead. The selected button starts only the entries already in
 * LoadAndCacheData.currentDownloads whose download ID is still 0, while the all button builds,
 * appends and starts one entry per lecture. Both paths add their batch size to the shared download
 * count, set the downloading flag and open CurrentDownloads.
 */
package com.pelveno.nptel.digimat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Lectures extends Fragment {
    public static RecyclerView rv;
    public String FilePathWithName;
    public static int index;
    public static int forDownloadRemovalFlag;
    public static Button downloadSelectedButton, downloadAllButton;
    public String[] urlWithCourse;
    public static LectureDataAdapter lAdapter;
    public static List<LectureData> lData, lDataForDownload;
    public static AlertDialog.Builder builder;
    public Lectures() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.lectures_tab, container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
        // The all-lectures button reads lData when it is pressed, so it uses the list loaded here
        // when the view was created.
        lData = dbhelper.getLectures();
        downloadSelectedButton = view.findViewById(R.id.download_selected_lectures);
        downloadAllButton = view.findViewById(R.id.download_all_lectures);
        rv = view.findViewById(R.id.lectures_tab_rv);
        // Only the selected button starts disabled; the all-lectures button is usable at once.
        downloadSelectedButton.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        lAdapter = new LectureDataAdapter(lData, getActivity());
        // Registers this adapter as the default lecture adapter so other code can reach it through
        // LoadAndCacheData.getDefaultLectureAdapter().
        LoadAndCacheData.setDefaultLectureAdapter(lAdapter);
        rv.setAdapter(lAdapter);

        downloadSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() uses the static context that LoadAndCacheData.onCreate sets, so that
                // activity must have run before this button is pressed.
                if(!LoadAndCacheData.check()){
                    Toast.makeText(getContext(), "Connection not available!", Toast.LENGTH_SHORT).show();
                }else{
                    // proceed() returns 1 only when the billing processor reports the product as
                    // purchased; any other result leads to the upgrade dialog.
                    if(LoadAndCacheData.proceed() != 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Upgrade to Pro Version!");
                        builder.setMessage("Upgrade to Pro version and enjoy unlimited downloading of lectures!!!");
                        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the upgrade opens IntiateBuyProVersion; cancelling
                                // just closes the dialog.
                                Intent intent = new Intent(getActivity(), IntiateBuyProVersion.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }else {
                        // Entries of an earlier batch stay in the list: only the ones not started yet are new.
                        final List<CurrrentDownloadData> newDownloads = new ArrayList<>();
                        // For example, 3 entries from a batch that already started with nonzero
                        // IDs plus 2 entries with ID 0 give count 2, so only those 2 are started.
                        for (CurrrentDownloadData download : LoadAndCacheData.currentDownloads)
                            if (download.getDownloadID() == 0) newDownloads.add(download);
                        final int count = newDownloads.size();
                        // Assigns the static builder field, while every other dialog in this class
                        // uses a local builder.
                        builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Proceed to download?");
                        // count can be 0; the dialog is still shown and confirming it starts
                        // nothing.
                        builder.setMessage("Do you want to download " + String.valueOf(count) + " Lectures ?");
                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoadAndCacheData.setCurrentDownloadCount(LoadAndCacheData.getCurrentDownloadCount() + count);
                                // The flag follows the total after adding this batch: 3 running
                                // plus 2 new gives 5 and true, while 0 plus 0 gives false.
                                LoadAndCacheData.setIsdownloading(LoadAndCacheData.getCurrentDownloadCount() > 0);
                                // The loop counter is the static index field, so its value after
                                // the loop equals count.
                                for (index = 0; index < count; index++){
                                    newDownloads.get(index).download();
                                }
                                // CurrentDownloads opens after all download() calls have been
                                // made.
                                Intent intent = new Intent(getActivity(), CurrentDownloads.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                }
            }
        });

        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoadAndCacheData.check()){
                    Toast.makeText(getContext(), "Connection not available!", Toast.LENGTH_SHORT).show();
                }else {
                    if(LoadAndCacheData.proceed() != 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Upgrade to Pro Version!");
                        builder.setMessage("Upgrade to Pro version and enjoy unlimited downloading of lectures!!!");
                        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), IntiateBuyProVersion.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }else {
                        // The batch size is taken when the dialog is built, and confirming uses
                        // the first count entries of lData.
                        final int count = lData.size();
                        //Confirm downloading all lectures
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Proceed to download?");
                        builder.setMessage("Do you want to download " + String.valueOf(count) + " Lectures ?");
                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //On Positive button; a batch that still runs keeps its count
                                LoadAndCacheData.setCurrentDownloadCount(LoadAndCacheData.getCurrentDownloadCount() + count);
                                // The flag is set true here without checking the new total.
                                LoadAndCacheData.setIsdownloading(true);
                                for (int i = 0; i < count; i++) {
                                    LectureData data = lData.get(i);
                                    // Each entry gets the loop position i, the lecture's title,
                                    // PDF URL and course name, plus the fixed text "loading
                                    // info..." and 0.
                                    CurrrentDownloadData cdata = new CurrrentDownloadData(getContext(), i, data.getLecture(), "loading info...", 0, data.getPdfUrl(), data.getCourseNameOfLecture());
                                    // Entries are appended to the shared list, so earlier entries
                                    // stay and pressing this button again adds every lecture a
                                    // second time.
                                    LoadAndCacheData.currentDownloads.add(cdata);
                                    cdata.download();
                                }
                                Intent intent = new Intent(getActivity(), CurrentDownloads.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                }
            }
        });
    }
}
