/*
 * Downloads a file on an AsyncTask worker thread into the app's cache directory, and reuses an
 * earlier copy unless the server sends a newer Last-Modified time. The URL's last path segment is
 * the key. getFile looks that key up in the "FIleData" SharedPreferences to find the cached path,
 * and getFileLastDownloadedTime parses the download time out of that path. A new download goes to
 * a temp file from getTempFile, whose name ends in "T<millis>T" and whose path is stored in the
 * same preferences, so the path carries the time for the next run.
 */
package com.bralera.arzoo.helpers.PdfViewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Charsets;

public class FileDownloader extends AsyncTask<String, Void, File> {
    private static final int  MEGABYTE = 1024 * 1024;
    /**
     * Null when built with the one-argument constructor; the downloaded file is then only the
     * task's result.
     */
    private FileDownloadListener listener;
    private Context context;

    public FileDownloader(Context context, FileDownloadListener listener){
        this.context = context;
        this.listener = listener;
    }

    public FileDownloader(Context context){
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls){
        // Only the first URL is used; running the task with no argument throws
        // ArrayIndexOutOfBoundsException here.
        String  pdfUrl = urls[0];
        String filename = Uri.parse(pdfUrl).getLastPathSegment();
        File f = getFile(context, filename);
        File file = downloadFile(pdfUrl, f);

        // Runs on the worker thread before onPostExecute, so a listener that touches views has to
        // switch to the main thread itself.
        if (listener != null) listener.onSuccess(file);
        return file;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
    }

    private File downloadFile (String pdfUrl, File file){
        // Starts as the cached file, so the method returns that file unchanged when no download is
        // needed.
        File tempFile = file;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String filename = Uri.parse(pdfUrl).getLastPathSegment();

            if (pdfUrl != null) {
                // URLEncoder writes spaces as "+", which a URL path keeps as a plus sign.
                String urlEncoded = URLEncoder.encode(filename, Charsets.UTF_8.name()).replace("+", "%20");
                // Swaps the raw name in the URL for its encoded form, e.g. my report.pdf becomes
                // my+report.pdf and then my%20report.pdf; every occurrence of the name in the URL
                // is replaced.
                pdfUrl = pdfUrl.replace(filename, urlEncoded);
            }

            URL url = new URL(pdfUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            Long now = System.currentTimeMillis();
            // Reading a header field already opens the connection, so connect() below has nothing
            // left to do. A missing Last-Modified header counts as now. That is newer than any
            // stored time, so it forces a download.
            Long lastMod = urlConnection.getHeaderFieldDate("Last-Modified", now);

            // Is 0 when no path is stored or the path has no time suffix, so any Last-Modified
            // after the epoch forces a download.
            Long fileLastTime = getFileLastDownloadedTime(context, filename);
            boolean downloadFile = false;

            // Download again when there is no cached copy or the server copy is newer
            if (file == null || file.exists() == false) downloadFile = true;
            if (lastMod > fileLastTime) downloadFile = true;

            if (downloadFile) {
                // Each download gets a new temp file, and its path is recorded in preferences
                // before any bytes arrive.
                tempFile = getTempFile(context, pdfUrl);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                fileOutputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;

                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();
            }
            // With no download needed this is the cached file. After an exception a partly written
            // download is deleted and the cached file, if any, is returned.
            return tempFile;
        } catch (final Exception e) {
            e.printStackTrace();
            // Deletes only a newly made temp file; the reference check keeps the cached file when
            // no download was started.
            if (tempFile != null && tempFile != file) tempFile.delete();
            tempFile = file;
        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
        return tempFile;
    }

    /**
     * File.createTempFile names the file prefix, then random digits, then suffix, e.g.
     * guide.pdf4821T5000T in the cache directory. It needs a prefix of at least three characters,
     * and this method returns null on IOException.
     */
    private File getTempFile(Context context, String url) {
        File file = null;
        try {
            String fileName = Uri.parse(url).getLastPathSegment();
            // The download time is kept in the file name suffix as "T<millis>T"
            String strLastDownloadedTime = "T" + System.currentTimeMillis() + "T";
            file = File.createTempFile(fileName, strLastDownloadedTime, context.getCacheDir());
            storeFilePathAndTime(context, fileName, file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void storeFilePathAndTime(Context context, String fileName, String path) {
        SharedPreferences preferences = context.getSharedPreferences("FIleData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fileName, path);
        editor.apply();
    }

    /**
     * Returns null when no path is recorded; a returned File may no longer exist, which
     * downloadFile checks.
     */
    private File getFile(Context context, String fileName) {
        File file = null;
        String filePath = null;
        SharedPreferences preferences = context.getSharedPreferences("FIleData", Context.MODE_PRIVATE);
        filePath = preferences.getString(fileName, null);
        if (filePath == null) {
            // Falls back to the "+" form under which earlier versions stored names with spaces.
            String plusFileName = fileName.replaceAll(" ", "+");
            filePath = preferences.getString(plusFileName, null);
        }
        if (filePath != null) file = new File(filePath);

        return file;
    }

    /**
     * Reads the time back from the stored path: a path ending guide.pdf4821T5000T matches T5000T
     * at its end, and stripping both T characters gives 5000. Any parse failure leaves 0.
     */
    private Long getFileLastDownloadedTime(Context context, String fileName) {
        SharedPreferences preferences = context.getSharedPreferences("FIleData", Context.MODE_PRIVATE);
        String filePath = preferences.getString(fileName, null);
        Long lastDownloadedTime = 0L;

        try {
            if (filePath == null) {
                String plusFileName = fileName.replaceAll(" ", "+");
                filePath = preferences.getString(plusFileName, null);
            }
            if (filePath != null) {
                Pattern pattern = Pattern.compile("T\\d+T$");
                Matcher matcher = pattern.matcher(filePath);
                if (matcher.find()) {
                    System.out.println("Found value: " + matcher.group(0));
                    String timeStamp = matcher.group(0);
                    lastDownloadedTime = Long.valueOf(timeStamp.substring(1, timeStamp.length() - 1), 10);
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return lastDownloadedTime;
    }

    public interface FileDownloadListener {
        void onSuccess(File file);
    }
}
