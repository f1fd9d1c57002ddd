/*
 * Builds readable log text for OkHttp requests and responses at a chosen detail level. NONE yields
 * an empty string, HEADERS adds one line per header, and BODY adds headers and body. Response
 * bodies are buffered rather than consumed, and their text is read from a clone of the buffer, so
 * the body is still available to whoever reads the response afterwards. Non-textual or unprintable
 * request bodies, binary response bodies and bodies that fail to read are replaced by a
 * placeholder.
 */
package app.network2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import app.http.HttpBodyUtils;

import androidx.appcompat.graphics.drawable.a_2;

import com.hihonor.hm.networkkit.strategies.LogStrategy;

public final class HttpLogFormatter implements HttpLogInterceptor {
    /**
     * Writes one "name: value" line per header, with repeated names kept as separate lines; a null
     * Headers adds nothing.
     */
    private static void appendHeaders(StringBuilder msg, Headers headers) {
        if (headers == null) {
            return;
        }
        StringBuilder headerSb = new StringBuilder();
        int count = headers.size();
        for (int i = 0; i < count; i++) {
            headerSb.append(headers.name(i));
            headerSb.append(": ");
            headerSb.append(headers.value(i));
            headerSb.append("\n");
        }
        msg.append(headerSb);
    }

    private static String readBody(ResponseBody body, boolean isGzip) throws IOException {
        MediaType mediaType = body.contentType();
        String gzipPrefix = "";
        Buffer buffer;
        if (mediaType != null && HttpBodyUtils.isTextualMediaType(mediaType)) {
            BufferedSource source = body.source();
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer
            // without consuming it.
            source.request(Long.MAX_VALUE);
            buffer = source.getBuffer();
            if (isGzip) {
                long originalSize = buffer.size();
                // The compressed bytes are inflated from a clone, so the buffered original stays
                // intact; the prefix records the compressed size, e.g. "<312-gzipped-byte-body>:
                // ".
                try (GzipSource gzip = new GzipSource(buffer.clone())) {
                    buffer = new Buffer();
                    buffer.writeAll(gzip);
                    gzipPrefix = "<" + originalSize + "-gzipped-byte-body>: ";
                }
            }
        } else {
            // 二进制文件不展开
            BufferedSource source = body.source();
            // A 64-byte sample is buffered first, so a large binary body is rejected before the
            // whole of it is pulled into memory.
            source.request(64);
            if (!HttpBodyUtils.isPrintableText(source.getBuffer())) {
                return "<body is binary, omitted>";
            }
            source.request(Long.MAX_VALUE);
            buffer = source.getBuffer();
        }
        // A charset named in the media type wins; otherwise UTF-8 is used.
        Charset charset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset(StandardCharsets.UTF_8);
        }
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }
        return a_2.h(gzipPrefix)
                .append(buffer.clone().readString(charset))
                .toString();
    }

    public final String formatRequest(LogStrategy.LogLevel logLevel, Request request) {
        if (logLevel == LogStrategy.LogLevel.NONE) {
            return "";
        }

        boolean logBody = logLevel == LogStrategy.LogLevel.BODY;
        // BODY implies headers; levels other than BODY and HEADERS log only the method and URL
        // line.
        boolean logHeaders = logBody || logLevel == LogStrategy.LogLevel.HEADERS;

        StringBuilder msg = a_2.h("-->");

        msg.append(request.method())
                .append(' ')
                .append(request.url())
                .append('\n');

        if (logHeaders) {
            appendHeaders(msg, request.headers());
        }

        if (logBody && request.body() != null) {
            String result = "<Body is omitted>";
            RequestBody requestBody = request.body();
            MediaType mediaType = requestBody.contentType();
            // A request with no content type is still tried as text: writeTo copies the body into
            // a local buffer, and a read failure leaves the placeholder.
            if (mediaType == null || HttpBodyUtils.isTextualMediaType(mediaType)) {
                try (Buffer buffer = new Buffer()) {
                    requestBody.writeTo(buffer);
                    if (HttpBodyUtils.isPrintableText(buffer)) {
                        Charset charset = null;
                        if (mediaType != null) {
                            charset = mediaType.charset(StandardCharsets.UTF_8);
                        }
                        if (charset == null) {
                            charset = StandardCharsets.UTF_8;
                        }
                        result = buffer.readString(charset);
                    }
                } catch (IOException ignore) {
                }
            }
            msg.append(result).append('\n');
        }

        return msg.toString();
    }

    public final String formatResponse(LogStrategy.LogLevel logLevel, Response response) {
        if (logLevel == LogStrategy.LogLevel.NONE) {
            return "";
        }

        boolean logBody = logLevel == LogStrategy.LogLevel.BODY;
        boolean logHeaders = logBody || logLevel == LogStrategy.LogLevel.HEADERS;

        StringBuilder msg = new StringBuilder();

        long cost = response.receivedResponseAtMillis() - response.sentRequestAtMillis();

        msg.append("<--")
                .append(response.code())
                .append(' ')
                .append(response.request().url())
                .append(" (")
                .append(response.protocol())
                .append(' ')
                .append(cost)
                .append("ms")
                .append(")\n");

        if (logHeaders) {
            appendHeaders(msg, response.headers());
        }

        if (logBody && response.body() != null) {
            String result = "<Body is omitted>";
            // Gzip is detected only from the Content-Encoding header, case-insensitively; an
            // IOException while reading keeps the placeholder.
            boolean isGzip = "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
            try {
                result = readBody(response.body(), isGzip);
            } catch (IOException ignore) {
            }
            msg.append(result).append('\n');
        }

        return msg.toString();
    }
}
