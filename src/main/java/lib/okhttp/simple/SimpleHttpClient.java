package lib.okhttp.simple;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The HTTP engine behind the app's requests, on OkHttp. Asynchronous calls deliver their result
 * to a {@link HttpCallback} on OkHttp's worker thread; the *Sync calls run on the calling thread,
 * which must not be the main thread.
 */
public class SimpleHttpClient {

    private final OkHttpClient client;

    public SimpleHttpClient() {
        this(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build());
    }

    public SimpleHttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * GET with the parameters appended to the url's query.
     */
    public CallMessage get(String url, RequestParam params, HttpCallback callback) {
        CallMessage message = new CallMessage(url, params);
        Request request;
        try {
            request = new Request.Builder().url(buildGetUrl(url, params)).get().build();
        } catch (IllegalArgumentException e) {
            fail(callback, message, e);
            return message;
        }
        enqueue(request, message, callback);
        return message;
    }

    /**
     * POST of the parameters as a form, or as multipart/form-data when they hold files (then the
     * upload progress goes to callback.onProgress).
     */
    public CallMessage post(String url, RequestParam params, HttpCallback callback) {
        CallMessage message = new CallMessage(url, params);
        Request request;
        try {
            request = buildPost(url, params, callback);
        } catch (IllegalArgumentException e) {
            fail(callback, message, e);
            return message;
        }
        enqueue(request, message, callback);
        return message;
    }

    /**
     * POST on the calling thread; the caller reads and closes the response.
     */
    public Response postSync(String url, RequestParam params, HttpCallback callback) throws IOException {
        CallMessage message = new CallMessage(url, params);
        Call call = client.newCall(buildPost(url, params, callback));
        message.call = call;
        Response response = call.execute();
        message.code = response.code();
        return response;
    }

    /**
     * Downloads url into the file at path on OkHttp's worker thread. The progress goes to
     * callback.onProgress; when the file is complete, a ProgressCallback gets onFinish(path). A
     * failed download removes the partial file and ends in onFailure.
     */
    public CallMessage download(final String url, final String path, final HttpCallback callback) {
        final CallMessage message = new CallMessage(url, null);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fail(callback, message, e);
            return message;
        }
        Call call = client.newCall(request);
        message.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, message, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                message.code = response.code();
                try {
                    save(response, path, callback);
                } catch (IOException e) {
                    fail(callback, message, e);
                    return;
                }
                if (callback instanceof ProgressCallback) {
                    ((ProgressCallback) callback).onFinish(path);
                }
            }
        });
        return message;
    }

    /**
     * Downloads url into the file at path on the calling thread; true when the file is complete.
     */
    public boolean downloadSync(String url, String path, HttpCallback callback) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            save(response, path, callback);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        if (callback instanceof ProgressCallback) {
            ((ProgressCallback) callback).onFinish(path);
        }
        return true;
    }

    private void save(Response response, String path, HttpCallback callback) throws IOException {
        File file = new File(path);
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long total = body.contentLength();
            long done = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (callback != null) {
                        callback.onProgress(done, total, false);
                    }
                }
            } finally {
                out.close();
            }
            if (callback != null) {
                callback.onProgress(done, total, true);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            response.close();
        }
    }

    private void enqueue(Request request, final CallMessage message, final HttpCallback callback) {
        Call call = client.newCall(request);
        message.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, message, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                message.code = response.code();
                String body;
                try {
                    ResponseBody rb = response.body();
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    fail(callback, message, e);
                    return;
                } finally {
                    response.close();
                }
                if (callback != null) {
                    callback.onSuccess(message, body);
                }
            }
        });
    }

    private static void fail(HttpCallback callback, CallMessage message, Throwable e) {
        if (callback != null) {
            callback.onFailure(message, e);
        }
    }

    static String buildGetUrl(String url, RequestParam params) {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder();
        if (params != null) {
            for (RequestParam.ParamKV kv : params.getParams()) {
                builder.addQueryParameter(kv.getKey(), kv.getValue());
            }
        }
        return builder.build().toString();
    }

    private Request buildPost(String url, RequestParam params, final HttpCallback callback) {
        RequestBody body;
        if (params != null && params.hasFiles()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (RequestParam.ParamKV kv : params.getParams()) {
                builder.addFormDataPart(kv.getKey(), kv.getValue());
            }
            for (RequestParam.FileKV f : params.getFiles()) {
                File file = f.getFile();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = new ProgressBody(builder.build(), callback);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (RequestParam.ParamKV kv : params.getParams()) {
                    builder.add(kv.getKey(), kv.getValue());
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * Reports how much of the wrapped body has been written.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final HttpCallback callback;

        ProgressBody(RequestBody delegate, HttpCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (callback != null) {
                        callback.onProgress(written, total, total >= 0 && written >= total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
