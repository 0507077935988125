/*
 * Runs an in-memory HTTP server on a free loopback port for tests. put stores bytes under a path
 * and returns their URL, serve answers each request from that map, and close stops the server. A
 * "Range: bytes=N-" header makes serve send from offset N with status 206 and records the header
 * in ranges, so a test can see that a resumed download asked only for the rest. Paths starting
 * with /slow go out in 1000-byte chunks 20 ms apart, which gives a test time to pause or cancel
 * mid-transfer.
 */
package com.pelveno.nptel.digimat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** Serves files from memory on 127.0.0.1, honouring "Range: bytes=N-"; "slow" files trickle out. */
final class FileServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Holds the last Range header seen for each path, and is readable by tests in the package.
     */
    final Map<String, String> ranges = new ConcurrentHashMap<>();

    FileServer() throws IOException {
        // Port 0 lets the system choose a free port, and url reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow transfer keep its thread while other requests are still
        // answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Serves the bytes at the path and returns its URL. */
    String put(String path, byte[] bytes) {
        files.put(path, bytes);
        return url(path);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = files.get(path);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null) {
            ranges.put(path, range);
            // The regex keeps only the digits of the offset, so "bytes=500-" becomes 500.
            from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        }
        // The length is what remains after the offset: a 5000-byte file asked for from 1000 is
        // announced as 4000 bytes.
        exchange.sendResponseHeaders(range == null ? 200 : 206, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // For other paths the chunk is the whole file, so the loop writes once and the sleep
            // below is skipped.
            int chunk = path.startsWith("/slow") ? 1000 : bytes.length;
            for (int i = from; i < bytes.length; i += chunk) {
                out.write(bytes, i, Math.min(chunk, bytes.length - i));
                out.flush();
                if (chunk < bytes.length) Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading: paused or cancelled
        }
    }

    /**
     * The same size and seed always give the same bytes, so a copy made again equals the one that
     * was served.
     */
    static byte[] bytes(int size, int seed) {
        byte[] bytes = new byte[size];
        new java.util.Random(seed).nextBytes(bytes);
        return bytes;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
