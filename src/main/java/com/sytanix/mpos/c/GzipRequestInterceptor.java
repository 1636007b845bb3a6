/*
 * OkHttp interceptor that compresses outgoing request bodies with gzip and sends them with a known
 * length. intercept wraps the body twice: gzip streams the compressed form, then
 * forceContentLength runs that stream once into memory so the exact compressed size is known. The
 * rebuilt request carries Content-Encoding gzip and the buffered body. Requests without a body, or
 * already encoded, pass through untouched.
 */
package com.sytanix.mpos.c;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor
{
    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        // Skipping encoded requests stops a body from being compressed twice when something
        // earlier in the chain already set Content-Encoding.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        final Request.Builder compressedRequest = originalRequest.newBuilder();
        compressedRequest.header("Content-Encoding", "gzip");
        // The order matters: gzip reports length -1, so wrapping it in forceContentLength is what
        // lets OkHttp send a Content-Length header instead of using chunked transfer.
        compressedRequest.method(originalRequest.method(), this.forceContentLength(this.gzip(originalRequest.body())));
        final Request gzipRequest = compressedRequest.build();
        return chain.proceed(gzipRequest);
    }

    // Buffers the body so that its length is known before sending.
    private RequestBody forceContentLength(final RequestBody requestBody) throws IOException {
        final Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(final BufferedSink sink) throws IOException {
                // snapshot copies the bytes without draining the buffer, so the body can be
                // written again if OkHttp repeats the request.
                sink.write(buffer.snapshot());
            }
        };
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public void writeTo(final BufferedSink sink) throws IOException {
                final GzipSink buffered = new GzipSink(sink);
                final BufferedSink gzipSink = Okio.buffer(buffered);
                body.writeTo(gzipSink);
                // close flushes the deflater and writes the gzip trailer; without it the
                // compressed stream would be truncated.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                return -1L;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }
        };
    }
}
