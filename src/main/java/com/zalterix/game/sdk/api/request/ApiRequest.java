/*
 * Sends one form-encoded POST to the SDK server and reports the JSON reply through a JsonCallback.
 * send and sendRaw differ only in whether the reply's code is checked; both hand the work to a
 * shared thread pool. There the body is encoded, posted and read fully, parsed, checked and posted
 * back through a main-looper Handler. Every outcome, success or failure, reaches the callback
 * exactly once and always on the main thread.
 */
package com.zalterix.game.sdk.api.request;

import android.os.Handler;
import android.os.Looper;

import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One POST to &lt;YXT_SERVER_URL&gt;&lt;path&gt; with a form-encoded (UTF-8) body. The request runs
 * on a background thread and the callback is posted to the main thread.
 * Reply: {"code":0,"msg":"...","data":...}, code 0 meaning success.
 */
public class ApiRequest {

    /**
     * A cached pool: idle threads are reused and new ones created as needed, so concurrent
     * requests never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String path;
    /**
     * The builder's own map, not a copy; its insertion order is the order of the fields in the
     * body.
     */
    private final Map<String, String> params;

    ApiRequest(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }

    /**
     * Code 0 gives onSuccess with the whole reply; any other code gives onFailed(code, msg).
     * A transport or parse error gives onFailed(-1, message).
     */
    public void send(final JsonCallback callback) {
        execute(callback, true);
    }

    /**
     * Any reply that parses as JSON gives onSuccess with the whole reply, whatever its code.
     */
    public void sendRaw(final JsonCallback callback) {
        execute(callback, false);
    }

    private void execute(final JsonCallback callback, final boolean checkCode) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject resp;
                try {
                    // Any exception ends here as code -1, including a network error, an HTTP error
                    // status (HttpURLConnection throws IOException when reading the body) and a
                    // body that is not JSON.
                    resp = new JSONObject(post());
                } catch (final Exception e) {
                    Log.e("TSDK", "request " + path + " failed with exception.", e);
                    // String.valueOf turns a null exception message into "null", so the callback
                    // never gets a null msg.
                    deliverFailure(callback, -1, String.valueOf(e.getMessage()));
                    return;
                }
                if (checkCode) {
                    // A reply without a code counts as -1 and so fails: {"msg":"x"} gives
                    // onFailed(-1, "x").
                    int code = resp.optInt("code", -1);
                    if (code != 0) {
                        deliverFailure(callback, code, resp.optString("msg", ""));
                        return;
                    }
                }
                // The JSON is parsed on the worker thread; only the callback is moved to the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(resp);
                    }
                });
            }
        });
    }

    private void deliverFailure(final JsonCallback callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, msg);
            }
        });
    }

    private String post() throws Exception {
        // The path is appended directly, so YXT_SERVER_URL plus "/game/config" must form the full
        // URL with one slash between them.
        String url = GlobalConfig.getInstance().getLocalConfig("YXT_SERVER_URL") + path;
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Joins the pairs with '&' and encodes keys and values, so {appID=1, uid=a b} becomes
            // "appID=1&uid=a+b".
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // The length is taken from the UTF-8 bytes, not the string, because a non-ASCII character
        // takes several bytes and setFixedLengthStreamingMode needs the exact count.
        byte[] bytes = body.toString().getBytes("UTF-8");
        Log.d("TSDK", "request " + url);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting may take up to 10 s, and each read may then wait up to 15 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads the body in 4 KB chunks and decodes only after the whole reply is in, so a
                // multi-byte character split across chunks is never cut.
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnects on every path, including when writing or reading throws.
            conn.disconnect();
        }
    }
}
