/*
 * Downloads a URL with HTTP GET into a local file. downloadFile gets a configured, already
 * connected HttpURLConnection through getURLConnection and getHttpConnection, checks the status,
 * then copies the body to the file in 4 KB chunks on the calling thread.
 */
package com.tordera.brandapp.helpers;

import com.tordera.brandapp.community.helpers.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileHelper {
    private static final String TAG = FileHelper.class.getSimpleName();

    /**
     * Redirects are followed; any other final status than 200 throws IOException before the target
     * file is touched. The read timeout is 3 s per read, not for the whole download.
     */
    public static void downloadFile(String url, File downloadFile) throws IOException {
        // getHttpConnection already calls connect(), so the request has been sent by the time the
        // status is read.
        HttpURLConnection connection = getHttpConnection(getURLConnection(url));
        BufferedInputStream input = null;
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            input = new BufferedInputStream(connection.getInputStream(), 8192);
        } else {
            throw new IOException("HTTP " + connection.getResponseCode());
        }

        Trace.debug(TAG, "downloadFile => file:" + downloadFile.getAbsolutePath());
        // Opening the stream creates the file, or truncates it if it already exists.
        OutputStream output = new FileOutputStream(downloadFile);

        byte[] data = new byte[4096];
        int count;
        // Both streams are closed whether the copy succeeds or fails.
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
            output.flush();
        } finally {
            output.close();
            input.close();
        }
    }

    private static URLConnection getURLConnection(String downloadURL) throws IOException {
        URL url = new URL(downloadURL);
        return url.openConnection();
    }

    private static HttpURLConnection getHttpConnection(URLConnection connection) throws IOException {
        // HttpsURLConnection is a subclass of HttpURLConnection, so https URLs pass this check;
        // any other scheme throws.
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }
        HttpURLConnection httpConnection = (HttpURLConnection) connection;
        // Timeouts are in milliseconds: 5 s to connect.
        httpConnection.setConnectTimeout(5000);
        httpConnection.setAllowUserInteraction(false);
        httpConnection.setInstanceFollowRedirects(true);
        httpConnection.setReadTimeout(3000);
        httpConnection.setRequestMethod("GET");
        httpConnection.connect();
        return httpConnection;
    }
}
