/*
 * Tracks one lecture PDF download. It holds the size text, progress and button labels the download
 * list shows, and runs the transfer through PRDownloader. download() starts the transfer into a
 * per-course folder, and its callbacks rewrite those fields as bytes arrive and on completion,
 * cancel or error. Nothing here redraws the list, so the adapter has to poll. Completion, cancel
 * and error each call downloadEnded(), which lowers a shared counter in LoadAndCacheData and
 * clears the downloading flag when it reaches zero.
 */
package com.pelveno.nptel.digimat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.text.DecimalFormat;

public class CurrrentDownloadData {

    //downloadFlag: 0 => not downloaded yet, 1 => downloaded, 2 => error in download
    private int identity,downloadID,downloadFlag;
    /**
     * The list's click handler compares buttonPause_Resume with "Pause", so these label strings
     * also carry state.
     */
    private String lectureName,pdfUrl,buttonPause_Resume,buttonDelete,courseNameOfLecture,downloadText;
    private Context context;
    private int progress;
    public String getButtonPause_Resume() {
        return buttonPause_Resume;
    }

    public void setButtonPause_Resume(String button_text) {
        this.buttonPause_Resume = button_text;
    }

    public String getButtonDelete() {
        return buttonDelete;
    }

    public void setButtonDelete(String button_text) {
        this.buttonDelete = button_text;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * Starts with "Pause" and "Delete" labels and flag 0; progress is meant as a 0 to 100 percent,
     * as onProgress writes it.
     */
    public CurrrentDownloadData(Context context, int identity, String lectureName, String downloadText, int progress, String pdfUrl, String courseName) {
        this.context =context;
        this.lectureName = lectureName;
        this.identity = identity;
        this.downloadText = downloadText;
        this.progress = progress;
        this.pdfUrl = pdfUrl;
        this.courseNameOfLecture=  courseName;
        this.buttonDelete = "Delete";
        this.buttonPause_Resume = "Pause";
        this.downloadFlag = 0;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getCourseNameOfLecture() {
        return courseNameOfLecture;
    }

    public void setCourseNameOfLecture(String courseNameOfLecture) {
        this.courseNameOfLecture = courseNameOfLecture;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }



    public void download()
    {

        Log.d("URL",pdfUrl);
        // Files land in /sdcard/DIGIMAT/<course name>/<lecture name>.pdf, the folder that the
        // list's Open button points at.
        String dirPath = "/sdcard/DIGIMAT/"+courseNameOfLecture+"/";
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        // initialize is called again on every download() with the same config.
        PRDownloader.initialize(context, config);
        downloadID = PRDownloader.download(pdfUrl, dirPath,lectureName+".pdf")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // A deleted download no longer runs, so it leaves the shared counter too.
                        downloadEnded();
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps the percent, e.g. 1,572,864 of
                        // 3,145,728 bytes gives 157,286,400 / 3,145,728 = 50; dividing first would
                        // floor to 0.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        setProgress((int) progressPercent);
                        // readableFileSize turns those byte counts into "1.5 MB/3 MB".
                        setDownloadText(readableFileSize(progress.currentBytes)+"/"+readableFileSize(progress.totalBytes));
                    }
                }).start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    setDownloadText("");
                    setButtonPause_Resume("Completed");
                    setButtonDelete("Open");
                    // Flag 1 marks the entry finished, so the list's pause button ignores taps and
                    // its delete button opens the folder.
                    downloadFlag = 1;
                    // Only the last download to end shows the two buttons, through
                    // CurrentDownloads' static views set in its onCreate.
                    if(downloadEnded())
                    {
                        CurrentDownloads.clearAll.setVisibility(View.VISIBLE);
                        CurrentDownloads.clearTempFiles.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onError(com.downloader.Error error) {
                    // A failed download leaves the shared counter too.
                    downloadEnded();
                    // The label no longer reads "Pause", so a later tap on it takes the resume
                    // branch.
                    setButtonPause_Resume("Error in Downloading Files!");
                    setButtonDelete("Clear");
                    setDownloadText("");
                    setDownloadFlag(2);
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                }
            });
    }

    // Takes one ended download off the shared counter; the last one clears the downloading flag
    // and answers true.
    private static boolean downloadEnded()
    {
        // Decrement, then test: with 3 running, three endings take it 3→2→1→0, and only the third
        // returns true.
        LoadAndCacheData.setCurrentDownloadCount(LoadAndCacheData.getCurrentDownloadCount()-1);
        if(LoadAndCacheData.getCurrentDownloadCount()!=0)
            return false;
        LoadAndCacheData.setIsdownloading(false);
        return true;
    }

    public void pause()
    {
        // Pause and resume both set flag 0, the running state, so the list treats the entry as not
        // finished.
        setDownloadFlag(0);
        PRDownloader.pause(downloadID);
    }

    public void resume()
    {
        setDownloadFlag(0);
        PRDownloader.resume(downloadID);
    }

    // 0 until download() has started the transfer.
    public int getDownloadID() {
        return downloadID;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public void cancel()
    {
        // PRDownloader reports the cancel through the onCancel listener set in download(), which
        // lowers the counter.
        PRDownloader.cancel(downloadID);
    }


    public static String readableFileSize(long size) {
        // Zero or negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the power of 1024 at or below size: 1536 gives log10(1536)/log10(1024) ≈
        // 1.06, cast to 1, so 1536/1024 = 1.5 and "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern keeps at most one decimal and groups thousands, e.g. 1023 bytes stays in
        // group 0 and prints "1,023 B".
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
