// Stands in for the PRDownloader download library, which no registry serves: only the members
// that the app calls, doing the real transfer over HttpURLConnection.
package com.downloader;

public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        // A paused transfer resumes from its .temp file's length, so no database is kept.
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
