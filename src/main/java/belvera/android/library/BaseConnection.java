/*
 * Wraps one HttpURLConnection to send a single POST with a fixed-length body and read back the
 * status code and the full body as an http.HttpResponse. The constructor opens the connection and
 * sets timeouts, and post configures and writes the request. readResponse then drains the regular
 * stream, or the error stream when that fails, through readAll. close and finalize both
 * disconnect, so one instance serves one request.
 */
package belvera.android.library;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseConnection implements Closeable {
    public final HttpURLConnection connection;

    public BaseConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) (new URL(url)).openConnection();
        // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds for each read.
        this.connection.setConnectTimeout(15000);
        this.connection.setReadTimeout(30000);
    }

    // Falls back to the error stream when reading the regular response fails.
    public static http.HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        try {
            InputStream inputStream = connection.getInputStream();

            http.HttpResponse response;
            try {
                response = new http.HttpResponse(connection.getResponseCode(), readAll(inputStream));
            } catch (Throwable error) {
                // The stream is closed before rethrowing, with any close failure attached as
                // suppressed so the first error is kept.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }

                throw error;
            }

            inputStream.close();
            return response;
        } catch (Throwable error) {
            InputStream errorStream = connection.getErrorStream();

            http.HttpResponse response;
            try {
                // With no error stream the original failure is rethrown, and the inner catch,
                // seeing a null stream, lets it pass straight out.
                if (errorStream == null) {
                    throw error;
                }

                response = new http.HttpResponse(connection.getResponseCode(), readAll(errorStream));
            } catch (Throwable errorStreamError) {
                if (errorStream != null) {
                    try {
                        errorStream.close();
                    } catch (Throwable closeError) {
                        errorStreamError.addSuppressed(closeError);
                    }
                }

                throw errorStreamError;
            }

            errorStream.close();
            return response;
        }
    }

    /**
     * Reads in 64 KiB chunks until read returns -1 or 0 and returns everything read; closing the
     * stream is left to the caller.
     */
    public static byte[] readAll(InputStream stream) throws IOException {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[65536];

            while (true) {
                int read = stream.read(buffer, 0, 65536);
                if (read <= 0) {
                    return output.toByteArray();
                }

                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Sets the method and headers before the body is written, so it is meant to run once per
     * instance.
     */
    public final http.HttpResponse post(String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = this.connection;
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        String contentLength = String.valueOf(body.length);
        connection.setRequestProperty("Content-Length", contentLength);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Fixed-length streaming sends the body without buffering it and requires exactly
        // body.length bytes to be written, matching the Content-Length header.
        connection.setFixedLengthStreamingMode(body.length);
        connection.getOutputStream().write(body);
        return readResponse(connection);
    }

    /**
     * Called from both close and finalize, so disconnect may run twice on one connection.
     */
    public final void release() {
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public final void close() {
        this.release();
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        this.release();
    }
}
