// Stands in for the PRDownloader download library, which no registry serves: only the members
// that the app calls, doing the real transfer over HttpURLConnection.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One transfer: an HTTP GET on a thread of its own into dirPath/fileName.temp, renamed to fileName
 * when complete. Pause keeps the .temp file and resume asks for the rest with a Range header;
 * cancel deletes it. Every listener is called on the main thread.
 */
public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    private boolean running;
    private volatile boolean paused, cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // The id comes from a running counter, so every start gets a new one, whereas PRDownloader
        // derives it from the URL, directory and file name, so a repeated request there shares its
        // id.
        downloadId = PRDownloader.add(this);
        run();
        return downloadId;
    }

    synchronized void pause() {
        paused = true;
    }

    synchronized void resume() {
        if (!paused) return;
        paused = false;
        if (!running) run();
    }

    synchronized void cancel() {
        cancelled = true;
        if (!running) finishCancel();
    }

    private synchronized void run() {
        running = true;
        // Each transfer gets a new thread here, whereas PRDownloader queues its requests on an
        // executor.
        new Thread(this::transfer, "download " + downloadId).start();
    }

    private void transfer() {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        if (onStartOrResumeListener != null) mainThread.post(onStartOrResumeListener::onStartOrResume);
        try {
            dir.mkdirs();
            long written = temp.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (written > 0) connection.setRequestProperty("Range", "bytes=" + written + "-");
            int status = connection.getResponseCode();
            if (status >= 400) throw new IOException("HTTP " + status + " for " + url);
            // A server that ignores the Range header sends the whole file again.
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            if (!append) written = 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : written + length;
            boolean complete = false;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                while (!paused && !cancelled) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        complete = true;
                        break;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    Progress progress = new Progress(written, total);
                    if (onProgressListener != null) mainThread.post(() -> onProgressListener.onProgress(progress));
                }
            } finally {
                connection.disconnect();
            }
            synchronized (this) {
                running = false;
                if (cancelled) {
                    finishCancel();
                } else if (complete) {
                    File file = new File(dir, fileName);
                    file.delete();
                    if (!temp.renameTo(file)) throw new IOException("Can't rename " + temp + " to " + file);
                    PRDownloader.remove(downloadId);
                    mainThread.post(onDownloadListener::onDownloadComplete);
                } else if (paused) {
                    if (onPauseListener != null) mainThread.post(onPauseListener::onPause);
                } else {
                    // Resumed before this transfer had stopped: go on from the .temp file.
                    run();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w("PRDownloader", "download failed: " + url, e);
            synchronized (this) {
                running = false;
                if (cancelled) {
                    finishCancel();
                } else {
                    PRDownloader.remove(downloadId);
                    mainThread.post(() -> onDownloadListener.onError(new Error()));
                }
            }
        }
    }

    private void finishCancel() {
        new File(dirPath, fileName + ".temp").delete();
        PRDownloader.remove(downloadId);
        if (onCancelListener != null) mainThread.post(onCancelListener::onCancel);
    }
}
