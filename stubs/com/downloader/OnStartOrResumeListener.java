// Stands in for the PRDownloader download library, which no registry serves: only the members
// that the app calls, doing the real transfer over HttpURLConnection.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
