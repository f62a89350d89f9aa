/*
 * Stand-in for the app's text server, which can't be had. GET /<language> answers the content
 * file stubs/content/<language>.txt (lines "section TAB key TAB text"); an unknown language gets
 * 404. Run it alone with: java stubs/server/contentserver/ContentServer.java [port]
 * (default 8089, the port of AppState.contentServer); tests start it on a port of their own.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    private final HttpServer server;

    public ContentServer(int port, final File contentDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(contentDir, exchange.getRequestURI().getPath().substring(1) + ".txt");
            boolean known = file.getParentFile().equals(contentDir) && file.isFile();
            byte[] body = known ? Files.readAllBytes(file.toPath()) : "unknown language\n".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The port it listens on, useful when it was started on port 0. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ContentServer(port, new File("stubs/content").getAbsoluteFile());
        System.out.println("Content server on http://localhost:" + port + "/");
    }
}
