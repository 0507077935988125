/*
 * Screen for the download list: binds LoadAndCacheData.currentDownloads to a RecyclerView and
 * offers two actions. One clears the list; the other deletes leftover ".temp" files under the
 * DIGIMAT folder. The views, context and a dialog builder sit in static fields, so download
 * callbacks elsewhere can change button visibility and call showDialog. Those callers depend on
 * onCreate having run first. The "nothing to show" text is hidden only if the downloading flag is
 * set when the screen is created.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class CurrentDownloads extends AppCompatActivity {
    public static TextView nothingToShow;
    public static Context context;
    public static AlertDialog.Builder builder;
    public static RecyclerView rv;
    public static LinearLayoutManager downloadLLm;
    public static Button clearAll,clearTempFiles;
    ArrayList<String> data;
    CurrentDownloadAdapter downloadAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_downloads);
        context = this;
        builder = new AlertDialog.Builder(this);
        rv = findViewById(R.id.current_download_rv);
        clearAll = findViewById(R.id.current_download_clear_list);
        clearTempFiles = findViewById(R.id.current_download_clear_temp_files);
        nothingToShow = findViewById(R.id.nothing_to_show);
        downloadLLm = new LinearLayoutManager(getBaseContext());
        rv.setLayoutManager(downloadLLm);
        rv.addItemDecoration(new SimpleDividerItemDecoration(this));
        // The adapter gets the shared list itself, the same one its button handlers edit, so row
        // positions line up.
        downloadAdapter = new CurrentDownloadAdapter(this,LoadAndCacheData.currentDownloads);
        rv.setAdapter(downloadAdapter);

        if(LoadAndCacheData.isIsdownloading())
        {
            nothingToShow.setVisibility(View.INVISIBLE);
        }
        clearAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing does nothing while any download runs; it swaps in a new empty list,
                // which the adapter never sees, so the RecyclerView is hidden instead.
                if(!LoadAndCacheData.isIsdownloading()) {
                    LoadAndCacheData.currentDownloads=new ArrayList<>();
                    rv.setVisibility(View.INVISIBLE);
                }
            }
        });

        clearTempFiles.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the cleanup at the root folder that downloads are saved under.
                deleteFiles("/sdcard/DIGIMAT/");
            }
        });
    }

    // recursively deletes leftover ".temp" files below the given path
    void deleteFiles(String path) {

        File file = new File(path);
        // A missing path does nothing, and listFiles() returns null for a non-directory or on an
        // I/O error, which also ends the call.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFiles(f.toString());
                    Log.d("Debug",f.toString());
                } else if (f.isFile()) {
                    // Only names ending in ".temp" are deleted; other files and all folders stay,
                    // e.g. "a.pdf.temp" goes but "a.pdf" is kept.
                    if (f.getName().endsWith(".temp")) {
                        Log.d("Debug",f.toString());
                        boolean b = f.delete();
                        if(!b)
                        {
                            // One toast per failed delete, so several failures show several
                            // toasts.
                            Toast.makeText(this, "Some files may not to be deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs the static context set in onCreate; the positive button opens a chooser aimed at the
     * given path with any MIME type.
     */
    public static void showDialog(String filepath)
    {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle("Download Complete!");
        build.setMessage("Do you want to Open the Folder and view the lectures?");
        build.setPositiveButton("Open Folder", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri myUri = Uri.parse(filepath);
                intent.setDataAndType(myUri, "*/*");
                context.startActivity(Intent.createChooser(intent, "Open folder"));
            }
        });
        // A null listener just closes the dialog.
        build.setNegativeButton("Cancel", null);

        build.show();
    }
}
