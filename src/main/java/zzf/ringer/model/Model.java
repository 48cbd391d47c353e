/*
 * Runs one video download at a time from a shared singleton and turns it into an audio file.
 * setVideoUrl stores the URL with a new time-based name in the shared MediaData. downloadVideo
 * then starts a background task that fetches the URL with OkHttp and writes the mp4. It then
 * extracts the audio to the mp3 path through VideoUtil and calls the registered callback on the
 * main thread. The expected order is setVideoUrl, setDownloadCallback, then downloadVideo.
 * RingUtil later reads the same mp3 path through getAudioPath.
 */
package zzf.ringer.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zzf.ringer.util.VideoUtil;

public class Model {

    private static Model instance = new Model();

    private String basePath;

    private MediaData mediaData;

    private Model() {
        // The trailing separator lets MediaData join the directory and file name directly.
        basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        mediaData = new MediaData();
        mediaData.setPath(basePath);
    }

    public static Model getInstance() {
        return instance;
    }

    public void setVideoUrl(String url) {
        mediaData.setVideoUrl(url);
        // Every new URL gets a new name, for example "KW" plus the current milliseconds, so
        // earlier downloads are not overwritten.
        mediaData.setFileName("KW" + System.currentTimeMillis());
    }

    public void downloadVideo(Context context) {
        // The task reads mediaData while it runs, not when it starts, so a later setVideoUrl
        // changes which URL and file it uses.
        new DownloadTask().execute();
    }

    public String getAudioPath() {
        return mediaData.getMP3FileName();
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    /**
     * Progress is published as pairs of bytes read so far and total bytes; the result is true only
     * when the copied byte count equals the reported length.
     */
    class DownloadTask extends AsyncTask<Void, Long, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return download();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            notifyFinished(aBoolean);
        }

        protected Boolean download() {
            final OkHttpClient httpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(mediaData.getVideoUrl())
                    .get()
                    .build();
            final Call call = httpClient.newCall(request);
            Response response;
            try {
                response = call.execute();
                // Only 200 and 201 count as success; any other status closes the response and
                // yields false.
                if (response.code() == 200 || response.code() == 201) {
                    InputStream inputStream = null;
                    OutputStream os = null;
                    try {
                        inputStream = response.body().byteStream();
                        byte[] buff = new byte[4096];
                        // OkHttp reports -1 when the server sends no length, so the final
                        // comparison then cannot match.
                        long total = response.body().contentLength();
                        long download = 0;
                        int readed = 0;
                        File newFile = new File(mediaData.getMP4FileName());
                        os = new FileOutputStream(newFile);
                        publishProgress(0L, total);
                        while ((readed = inputStream.read(buff)) != -1) {
                            os.write(buff, 0, readed);
                            download += readed;
                            publishProgress(download, total);
                            // Cancellation is checked after each 4096-byte chunk; returning here
                            // still runs the finally block that closes both streams.
                            if (isCancelled())
                                return false;

                        }
                        // Both streams are closed before extraction so the mp4 is complete on disk
                        // when VideoUtil reads it.
                        os.flush();
                        os.close();
                        inputStream.close();
                        // extract the audio track of the downloaded video into the mp3 file
                        VideoUtil.genVideoUsingMuxer(mediaData.getMP4FileName(), mediaData.getMP3FileName(), -1, -1, true, false);
                        // The result depends only on the byte count, not on what the extraction
                        // produced.
                        return download == total;
                    } catch (IOException ignore) {
                        return false;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    }
                } else {
                    response.close();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The callback fires whether or not the download succeeded; the flag only goes to the
         * superclass.
         */
        protected void notifyFinished(Boolean finished) {
            super.onPostExecute(finished);
            downloadCallback.onFinishDownloaded();
        }
    }

    /**
     * Must be set before a started download finishes, since notifyFinished calls it without a null
     * check.
     */
    private DownloadCallback downloadCallback;

    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    public interface DownloadCallback {
        void onFinishDownloaded();
    }
}
