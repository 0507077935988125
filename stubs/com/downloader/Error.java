// Stands in for the PRDownloader download library, which no registry serves: only the members
// that the app calls, doing the real transfer over HttpURLConnection.
package com.downloader;

/** Handed to OnDownloadListener.onError when the server answers with an error or the transfer fails. */
public class Error {
}
