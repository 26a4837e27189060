/*
 * Fetches a URL over HTTP on a new thread for each call and streams the body into a file inside
 * the given folder, named after the last path segment of the URL. The listener is called on that
 * worker thread, not on the caller's. It gets progress percentages while bytes arrive, then one
 * call with either success or failure.
 */
package io.dcloud.uniplugin.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder, under the URL's file name, off the calling thread.
 */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 ends in onDownloadFailed, through the catch below.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and then no progress is
                    // reported.
                    long length = conn.getContentLength();
                    File dir = new File(saveDir);
                    dir.mkdirs();
                    File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                    try (InputStream input = conn.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int bytesRead;
                        while ((bytesRead = input.read(buf)) != -1) {
                            output.write(buf, 0, bytesRead);
                            done += bytesRead;
                            if (length > 0) {
                                // The multiplication is done in long before dividing, so big files
                                // do not overflow: 4096 of 8192 bytes reports 50.
                                listener.onDownloading((int) (done * 100 / length));
                            }
                        }
                    }
                    // This runs only after both streams are closed, so the file is complete when
                    // the listener gets it.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    listener.onDownloadFailed();
                }
            }
        }.start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** @param progress the percentage downloaded */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
