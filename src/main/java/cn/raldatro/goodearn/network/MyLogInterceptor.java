/*
 * Logs each HTTP exchange passing through it at one of four levels, hands the request on unchanged
 * and returns what the rest of the chain returns. intercept writes the request start line, then
 * optionally headers and request body, calls chain.proceed, and writes the response status with
 * timing and then headers through the Logger. At BODY level the response body is buffered in
 * memory and read through a clone, so the caller still gets every byte; it is not printed, only
 * parsed by checkJsonResponse and reported by size.
 */
package cn.raldatro.goodearn.network;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OkHttp interceptor which logs request and response information according to its level.
 */
public class MyLogInterceptor implements Interceptor {
    /**
     * Fallback charset when a body's content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    public interface Logger {
        void log(String message);

        Logger NOP = new Logger() {
            public void log(String message) {
            }
        };
    }

    /**
     * Starts as NOP, which drops every message.
     */
    private Logger logger = Logger.NOP;

    /**
     * volatile so a level written on another thread is seen by the next call; NONE makes intercept
     * a plain pass-through.
     */
    private volatile Level level = Level.NONE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied once so one exchange is logged entirely at one level even if the field changes
        // mid-call.
        Level level = this.level;

        Request request = chain.request();

        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // chain.connection() is null for an application interceptor, so HTTP/1.1 is assumed for
        // the start line.
        Connection connection = chain.connection();
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> "
                + request.method()
                + ' ' + request.url()
                + ' ' + protocol;


        String logMsg = null;



        // Only BASIC adds the size here, since the higher levels log it as a header; e.g. a
        // 120-byte POST logs --> POST <url> http/1.1 (120-byte body), and a body of unknown length
        // shows -1.
        if (!logHeaders && hasRequestBody) {

            logMsg = requestStartMessage + " (" + requestBody.contentLength() + "-byte body)";

        } else {

            logMsg = requestStartMessage;
        }

        logger.log(logMsg);

        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.
                if (requestBody.contentType() != null) {
                    logger.log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    logger.log("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logger.log(name + ": " + headers.value(i));
                }
            }

            // The request body is printed only at BODY level, when one exists and its
            // Content-Encoding is absent or identity.
            if (!logBody || !hasRequestBody) {
                logger.log("--> END " + request.method());
            } else if (isEncoded(request.headers())) {
                logger.log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                // Text uses the charset from the content type, else UTF-8; binary bodies get only
                // a size note.
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                logger.log("");
                if (isPrintable(buffer)) {
                    logger.log(buffer.readString(charset));
                    logger.log("--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    logger.log("--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        // Timing starts after request logging, so tookMs covers only chain.proceed and what it
        // runs.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // contentLength is -1 when unknown and is then logged as unknown-length; at BASIC this
        // size ends the status line, e.g. (35ms, 512-byte body).
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        logger.log("<-- " + response.code()
                + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                logger.log(headers.name(i) + ": " + headers.value(i));
            }

            if (!logBody) {
                logger.log("<-- END HTTP");
            } else if (isEncoded(response.headers())) {
                logger.log("<-- END HTTP (encoded body omitted)");
            } else {
                // request(Long.MAX_VALUE) loads the whole body into the source's own buffer
                // without consuming it, so the bytes are still there when the caller reads the
                // body.
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        logger.log("");
                        logger.log("Couldn't decode the response body; charset is likely malformed.");
                        logger.log("<-- END HTTP");

                        return response;
                    }
                }

                if (!isPrintable(buffer)) {
                    logger.log("");
                    logger.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }

                // A length of 0 skips the check, but -1 for unknown length does not. clone() reads
                // a copy, so the shared buffer keeps its bytes for the caller.
                if (contentLength != 0) {
                    checkJsonResponse(buffer.clone().readString(charset), request);
                }

                logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
            }
        }

        return response;
    }

    /**
     * Parses the body as one JSON object and, when it has a code key, reads code, error and data;
     * text that is not an object, or a missing error or data key, raises JSONException, which is
     * printed and swallowed so logging never fails the call.
     */
    private void checkJsonResponse(String responseBodyString, Request request) {
        try {
            JSONObject jsonObject = new JSONObject(responseBodyString);
            Integer code;
            String error;
            Object data;
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
                error = jsonObject.getString("error");
                data = jsonObject.getString("data");
                if (code != 0) {

                }
            } else if (jsonObject.has("status")) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPrintable(Buffer buffer) throws EOFException {
        // Copies at most 64 bytes into a separate prefix so the body stays unread, then checks up
        // to 16 code points; an empty body passes, a NUL among them fails, and tab, newline and
        // carriage return pass as whitespace.
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }

            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * An absent Content-Encoding, or identity in any letter case, counts as plain; any other value
     * such as gzip means the bytes are encoded and are not printed.
     */
    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
