// Stand-in for the update version server that SetVerCtrlUrl names: it answers the version check with
// the version it is given and the size and MD5 of the package file it is given, and serves that file
// (Range requests included). Bound to 127.0.0.1 on a free port.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionServer {
    private final HttpServer server;
    private final File packageFile;
    private final String version;

    public VersionServer(File packageFile, String version) throws IOException {
        this.packageFile = packageFile;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerVersion(exchange);
            }
        });
        server.createContext("/package.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                servePackage(exchange);
            }
        });
        server.start();
    }

    /** The URL for SetVerCtrlUrl. */
    public String getVerCtrlUrl() {
        return getBaseUrl() + "/version";
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // {"version":..,"url":..,"size":..,"md5":..}, whatever the query asks
    private void answerVersion(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            byte[] data = Files.readAllBytes(packageFile.toPath());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b & 0xff));
            }
            body = new JSONObject()
                    .put("version", version)
                    .put("url", getBaseUrl() + "/package.apk")
                    .put("size", data.length)
                    .put("md5", md5.toString())
                    .toString().getBytes("UTF-8");
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // "Range: bytes=N-" gives 206 with the file from N; otherwise 200 with all of it
    private void servePackage(HttpExchange exchange) throws IOException {
        long length = packageFile.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - start);
        RandomAccessFile file = new RandomAccessFile(packageFile, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            file.seek(start);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = file.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            file.close();
            out.close();
        }
    }
}
