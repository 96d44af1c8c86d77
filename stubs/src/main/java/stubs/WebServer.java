// Stand-in for the plug-in's outside web addresses (player images, the newest version, the paste service): serves the
// files of ./web and stores what is posted under ./web/paste, answering with its address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class WebServer {

    private final Path root = Paths.get("web").toAbsolutePath().normalize();
    private final int port;

    private WebServer(int port) {
        this.port = port;
    }

    public static void start(int port) throws IOException {
        WebServer web = new WebServer(port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                web.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        if (exchange.getRequestMethod().equals("POST")) {
            status = 302;
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + port + "/paste/" + store(exchange));
            exchange.sendResponseHeaders(status, -1);
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            status = file.startsWith(root) && Files.isRegularFile(file) ? 200 : 404;
            byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            exchange.getResponseHeaders().add("Content-Type",
                    name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "text/plain");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        System.out.println("[web] " + exchange.getRequestMethod() + " " + path + " " + status);
    }

    // the posted text: the values of a form, else the body as it is
    private synchronized String store(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            StringBuilder text = new StringBuilder();
            for (String field : body.split("&"))
                text.append(text.length() > 0 ? "\n" : "").append(URLDecoder.decode(field.substring(field.indexOf('=') + 1), StandardCharsets.UTF_8));
            body = text.toString();
        }
        Path folder = Files.createDirectories(root.resolve("paste"));
        int number = 1;
        while (Files.exists(folder.resolve(number + ".txt")))
            number++;
        Files.writeString(folder.resolve(number + ".txt"), body);
        return number + ".txt";
    }
}
