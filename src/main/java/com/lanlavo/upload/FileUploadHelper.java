/*
 * Runs each upload on a fresh background thread, so both blocking network calls stay off the
 * caller's thread. The token call carries the stored account token, and its obj supplies both the
 * form token and the target URL for the multipart post. The file part streams from disk and
 * reports progress while OkHttp writes it. Every listener callback is posted to the main looper,
 * so views may be touched in it, and each carries the id handed out when the call began. A call
 * ends in either onComplete or onError, after any progress posts.
 */
package com.lanlavo.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads a file: fetches an upload token from the app server (getQiniuToken), then posts the file
 * as multipart/form-data ("token", "file") to the upload URL that came with the token. Every call
 * gets the next upload id; the listener hears about it on the main thread.
 */
public class FileUploadHelper {

    public interface UploadListener {
        /** fraction of the file sent, 0..1 */
        void onProgress(int uploadId, double fraction);

        void onComplete(int uploadId, String url);

        void onError(int uploadId, String message);
    }

    /**
     * Shared by all calls; incrementAndGet keeps ids unique across threads, and the first upload
     * gets 1.
     */
    private static final AtomicInteger lastUploadId = new AtomicInteger();
    /**
     * Bound to the main looper, so runnables posted from the upload thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient();

    public static void uploadFile(final File file, final UploadListener listener) {
        // Taken on the caller's thread before the worker starts, so ids follow the order of the
        // calls.
        final int uploadId = lastUploadId.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result<JSONObject> result = RetrofitUtil.getService()
                            .getQiniuToken(2, MyApplication.getInstance().accountService().token())
                            .execute().body();
                    // An event other than 200 or a missing obj counts as refused; a null body gets
                    // the fixed message, otherwise the server's msg is passed on.
                    if (result == null || result.getEvent() != 200 || result.getObj() == null) {
                        postError(listener, uploadId, result == null ? "获取上传凭证失败." : result.getMsg());
                        return;
                    }
                    JSONObject obj = result.getObj();
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("token", obj.getString("token"))
                            .addFormDataPart("file", file.getName(), fileBody(file, listener, uploadId))
                            .build();
                    Request request = new Request.Builder().url(obj.getString("uploadUrl")).post(body).build();
                    Response response = client.newCall(request).execute();
                    // The body is read before the status check so that a failed reply's text can
                    // go into the error message.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        postError(listener, uploadId, "上传失败: " + text);
                        return;
                    }
                    // Text that does not parse as a JSON object ends in the catch block below.
                    final String url = JSON.parseObject(text).getString("url");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(uploadId, url);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, whether network, JSON parsing or reading the file in writeTo,
                    // gives this one generic message.
                    postError(listener, uploadId, "上传失败.");
                }
            }
        }).start();
    }

    private static void postError(final UploadListener listener, final int uploadId, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(uploadId, message);
            }
        });
    }

    /**
     * The file's bytes, reporting the fraction written after each chunk.
     */
    private static RequestBody fileBody(final File file, final UploadListener listener, final int uploadId) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Chunks are at most 8192 bytes, so a 20000-byte file posts 0.4096, 0.8192 and
                // then 1.0.
                final long total = file.length();
                long written = 0;
                byte[] buffer = new byte[8192];
                InputStream in = new FileInputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        written += read;
                        // The zero check avoids a division by zero if bytes arrive for a file
                        // whose length read as 0; an empty file posts nothing, since its first
                        // read returns -1.
                        final double fraction = total == 0 ? 1 : written / (double) total;
                        // Each chunk posts its own runnable holding its own final fraction, so
                        // later chunks cannot change what an earlier post reports.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(uploadId, fraction);
                            }
                        });
                    }
                } finally {
                    // Closes the file even when the sink throws partway through.
                    in.close();
                }
            }
        };
    }
}
