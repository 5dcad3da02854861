/*
 * Sends one form-encoded POST per call on a new thread and reports back through a GBaseCallBack.
 * request calls start on the caller's thread, builds the body with encode and reads the reply with
 * read. post then runs either response or failure on the main thread, followed by requestFinish.
 */
package com.selvara.gome.ghttp.network2.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvara.gome.ghttp.network2.callback.GBaseCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以表单 POST 发送参数；请求在后台线程执行，回调在主线程
 */
public class ApiClient {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void request(Context context, final String url, final RequestParams requestParams,
                               final GBaseCallBack callBack) {
        // Runs before the worker thread exists, so start always precedes response or failure.
        callBack.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(requestParams.params).getBytes("UTF-8"));
                    out.close();
                    final int code = conn.getResponseCode();
                    // Statuses of 400 and above are read from the error stream; if getErrorStream
                    // returns null, the body becomes empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String body = in == null ? "" : read(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only 200 maps to 000; any other status, including other 2xx codes,
                            // is passed as its number, so 201 gives 201.
                            callBack.response(code == 200 ? "000" : String.valueOf(code), body);
                        }
                    }, callBack);
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failure(e.getMessage(), e);
                        }
                    }, callBack);
                }
            }
        }).start();
    }

    /**
     * Runs the result and then requestFinish inside one main-thread task.
     */
    private static void post(final Runnable result, final GBaseCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.run();
                callBack.requestFinish();
            }
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value drops the whole pair, so no key= appears and no stray & is left.
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(GMethodUtils.getEncode(entry.getKey()))
                    .append("=").append(GMethodUtils.getEncode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decoding once after all chunks are gathered keeps multi-byte UTF-8 characters whole even
        // when a 4096-byte read splits them.
        return bos.toString("UTF-8");
    }
}
