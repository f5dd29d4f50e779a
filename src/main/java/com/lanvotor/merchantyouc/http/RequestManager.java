/*
 * Wraps one shared OkHttp client behind a lazily built singleton and turns its asynchronous calls
 * into callbacks on the main thread. Posts and uploads build a request, hand it to enqueue, and
 * end in successCallBack or failedCallBack, which run onReqSuccess or onReqFailed and then
 * onFinished. Downloads are written to a temporary file, report percent progress and are renamed
 * into place. The websocket keeps one current socket in a field guarded by socketLock, and reports
 * to the callback from a socket that is no longer current are dropped.
 */
package com.lanvotor.merchantyouc.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvotor.merchantyouc.util.FileUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one OkHttp client of the app: JSON posts, file uploads, file downloads and the technician
 * websocket. Request callbacks are handed to the main thread.
 */
public class RequestManager {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile RequestManager mInstance;

    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper; every ReqCallBack method is posted through it.
     */
    private final Handler okHttpHandler;
    /**
     * Guards mTechWebSocket, because connect and close come from callers while the listener's
     * callbacks come on OkHttp threads.
     */
    private final Object socketLock = new Object();
    private WebSocket mTechWebSocket;

    private RequestManager(Context context) {
        // Same default as CommonRequest's: 16 s to connect and read, 30 s to write.
        mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(16, TimeUnit.SECONDS)
                .readTimeout(16, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        okHttpHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the unlocked read avoids taking the lock once the instance is built,
     * and the second read inside the lock stops two threads from each building one. Only the first
     * call builds the instance; later contexts are ignored, and the constructor keeps no context.
     */
    public static RequestManager getInstance(Context context) {
        RequestManager inst = mInstance;
        if (inst == null) {
            synchronized (RequestManager.class) {
                inst = mInstance;
                if (inst == null) {
                    inst = new RequestManager(context.getApplicationContext());
                    mInstance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Read timeout of the current client in milliseconds.
     */
    public long getReadTime() {
        // With the constructor's client this is 16000; after setmOkHttpClient it reflects the new
        // client.
        return mOkHttpClient.readTimeoutMillis();
    }

    /**
     * A null argument is ignored. Otherwise every later request, download and websocket uses the
     * new client, while calls already enqueued keep the old one.
     */
    public void setmOkHttpClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            mOkHttpClient = okHttpClient;
        }
    }

    /**
     * Posts the JSON text params to url.
     */
    public void post(String url, String params, ReqCallBack callBack) {
        Request request;
        try {
            // A null params becomes an empty body, still sent with the JSON media type.
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MEDIA_TYPE_JSON, params == null ? "" : params))
                    .build();
        } catch (Exception e) {
            // A null or malformed url (no server set yet) fails like a network error.
            failedCallBack("请求地址有误~", callBack);
            // Nothing is enqueued, but the callback still gets onReqFailed and then onFinished
            // through the main thread.
            return;
        }
        enqueue(request, callBack);
    }

    /**
     * Multipart upload: every entry of params as a form field and fileBuf as the part name with
     * the file name fileName.
     */
    public void post(String url, Map<String, String> params, String name, byte[] fileBuf, String fileName, ReqCallBack callBack) {
        Request request;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty field rather than skipped.
                    builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            // The file part comes after all the form fields.
            builder.addFormDataPart(name, fileName, RequestBody.create(MEDIA_TYPE_STREAM, fileBuf));
            request = new Request.Builder().url(url).post(builder.build()).build();
        } catch (Exception e) {
            failedCallBack("请求地址有误~", callBack);
            return;
        }
        enqueue(request, callBack);
    }

    private void enqueue(Request request, final ReqCallBack callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("request failed " + e.toString());
                // A timeout gets its own message; every other IOException, such as a refused
                // connection, gets the generic one.
                if (e instanceof SocketTimeoutException) {
                    failedCallBack("请求超时，请稍后重试~", callBack);
                } else {
                    failedCallBack("网络连接失败，请稍后重试~", callBack);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any 2xx counts as success, and its body text is passed on as is, with a
                    // missing body becoming an empty string. Any other status is reported with its
                    // number, so 404 gives "服务器错误(404)".
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        successCallBack(body == null ? "" : body.string(), callBack);
                    } else {
                        failedCallBack("服务器错误(" + response.code() + ")", callBack);
                    }
                } catch (IOException e) {
                    // Reading the body can fail after the headers have arrived; that case is
                    // reported as a network failure.
                    failedCallBack("网络连接失败，请稍后重试~", callBack);
                } finally {
                    // Closed on every path so the connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Runs later on the main thread, not inline, and a null callback makes it do nothing. The
     * finally makes onFinished follow even when onReqSuccess throws, though that exception still
     * propagates afterwards.
     */
    private void successCallBack(final String result, final ReqCallBack callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onReqSuccess(result);
                    } finally {
                        callBack.onFinished();
                    }
                }
            }
        });
    }

    /**
     * Same order as successCallBack: onReqFailed first, then onFinished in a finally.
     */
    private void failedCallBack(final String errorMsg, final ReqCallBack callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onReqFailed(errorMsg);
                    } finally {
                        callBack.onFinished();
                    }
                }
            }
        });
    }

    /**
     * Downloads url into the app's root folder as fileName (which starts with "/"). A file that is
     * already there is reused. Callbacks run on the activity's UI thread.
     */
    public void donwloadFile(final Activity activity, String url, final String fileName, final DownloadResponseListener listener) {
        // The path is plain concatenation, so fileName needs its leading slash; for example
        // "/a.apk" gives the root path followed by /a.apk.
        final File file = new File(FileUtils.getRootFile() + fileName);
        // A zero-length file counts as absent and is downloaded again. The cached path reports
        // only onSuccess(file, fileName), with no progress calls.
        if (file.exists() && file.length() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(file, fileName);
                }
            });
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            // A malformed url fails on the UI thread without any network call.
            downloadFailed(activity, listener);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("download failed " + e.toString());
                downloadFailed(activity, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx answer or a missing body ends in onfailure, with nothing written.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    downloadFailed(activity, listener);
                    return;
                }
                // Written to a temporary file first, so a broken download never stands as the
                // cached file.
                File tmp = new File(file.getPath() + ".tmp");
                InputStream is = null;
                OutputStream os = null;
                try {
                    File dir = file.getParentFile();
                    // Parent folders are made so the temporary file can be created; if mkdirs
                    // fails, the FileOutputStream error lands in the catch below.
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported before the final 100.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    is = body.byteStream();
                    os = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Long arithmetic avoids int overflow; for example, total 200000 and
                            // sum 8192 give 819200 / 200000 = 4 percent.
                            final int progress = (int) (sum * 100 / total);
                            // Only a changed percent is posted, so the UI thread gets at most 101
                            // progress posts however many reads there are.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess(progress, false);
                                    }
                                });
                            }
                        }
                    }
                    os.flush();
                    os.close();
                    // Cleared so the finally block does not close the stream a second time.
                    os = null;
                    // Only after the whole body is on disk is the old file removed, so the rename
                    // does not meet an existing target.
                    if (file.exists()) {
                        file.delete();
                    }
                    // A failed rename goes to the catch, which removes the temporary file and
                    // reports failure.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                    // Completion is reported first as 100 with the finished flag, then with the
                    // file itself.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(100, true);
                            listener.onSuccess(file, fileName);
                        }
                    });
                } catch (IOException e) {
                    // The partial temporary file is removed before failure is reported.
                    tmp.delete();
                    downloadFailed(activity, listener);
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                    response.close();
                }
            }
        });
    }

    private void downloadFailed(Activity activity, final DownloadResponseListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onfailure();
            }
        });
    }

    /**
     * Close errors are ignored because by this point the outcome has already been reported.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Opens the technician websocket at url and sends json (the login message) once it is open.
     * Each text message goes to onReqSuccess; a broken connection to onReqFailed. An earlier
     * socket is closed first, so only one is open at a time.
     */
    public void connectTechWebScoket(String url, final String json, final ReqCallBack callBack) {
        // The whole connect runs under the lock, so the new socket is stored before any listener
        // callback can pass isCurrent or onLost. The lock is reentrant, so closeTechWeb can take
        // it again here.
        synchronized (socketLock) {
            // Any earlier socket is cleared before it is closed, so its closing callbacks report
            // nothing.
            closeTechWeb();
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (Exception e) {
                // A malformed url reports onReqFailed and onFinished, and no socket is stored.
                failedCallBack("连接地址有误~", callBack);
                return;
            }
            // No read timeout: the socket waits for messages; pings keep it alive.
            OkHttpClient socketClient = mOkHttpClient.newBuilder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();
            // socketClient comes from newBuilder, so it shares the parent client's connection pool
            // and dispatcher and keeps its connect and write timeouts.
            mTechWebSocket = socketClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // The login message is the first frame sent, as soon as the handshake
                    // completes.
                    webSocket.send(json);
                }

                @Override
                public void onMessage(WebSocket webSocket, final String text) {
                    // A message from a socket that has been replaced or closed here is dropped.
                    // Messages call only onReqSuccess; onFinished comes only when the connection
                    // is lost.
                    if (!isCurrent(webSocket)) return;
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqSuccess(text);
                        }
                    });
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Answers the server's close with a normal 1000 close, so the closing
                    // handshake completes and onClosed follows.
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    // Closed by the server while still wanted: reported as a lost connection.
                    onLost(webSocket, "连接已关闭");
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    onLost(webSocket, t == null ? "连接已断开" : "" + t.getMessage());
                }

                /**
                 * A socket that was closed here or replaced reports nothing.
                 */
                private void onLost(WebSocket webSocket, final String msg) {
                    // The first loss report clears the field, so a later onFailure or onClosed
                    // from the same socket finds it no longer current; each socket reports at most
                    // one failure.
                    synchronized (socketLock) {
                        if (webSocket != mTechWebSocket) return;
                        mTechWebSocket = null;
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqFailed(msg);
                            callBack.onFinished();
                        }
                    });
                }
            });
        }
    }

    private boolean isCurrent(WebSocket webSocket) {
        // Read under the lock, so a message that arrives while connect is still storing the socket
        // waits for that store.
        synchronized (socketLock) {
            return webSocket == mTechWebSocket;
        }
    }

    public void closeTechWeb() {
        synchronized (socketLock) {
            if (mTechWebSocket != null) {
                WebSocket socket = mTechWebSocket;
                // Cleared before close so the onClosed that follows is not reported as a lost
                // connection.
                mTechWebSocket = null;
                // 1000 is the normal-closure code.
                socket.close(1000, "close");
            }
        }
    }
}
