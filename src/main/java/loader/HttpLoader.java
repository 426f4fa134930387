/*
 * Fetches a resource over HTTP with 20-second connect and read timeouts, and keeps the last
 * connection so that disconnect, called after openStream, can release it. Before any open,
 * disconnect does nothing.
 */
package loader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.tagmanager.NetworkLoadException;

/**
 * Opens a resource over HTTP: 404 is no data, another status than 200 a refusal.
 */
public final class HttpLoader {
    public HttpURLConnection connection;

    public HttpLoader(int kind, boolean unused) {
    }

    public final InputStream openStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection is stored before the response code is read, so disconnect can still
        // release it when getResponseCode throws or a status other than 200 is thrown.
        this.connection = connection;
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            return connection.getInputStream();
        }
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new FileNotFoundException("Not found: " + url);
        }
        throw new NetworkLoadException("Bad response code: " + code);
    }

    public final void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
