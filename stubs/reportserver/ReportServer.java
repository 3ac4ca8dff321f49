/*
 * Stand-in for the game's report server (the real one can't be had here). It takes POST /report
 * and POST /crash, prints each one's form fields on one line and answers 200 "ok"; anything else
 * gets 404. Start: java stubs/reportserver/ReportServer.java [port], 8360 by default.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ReportServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        start(port);
        System.out.println("report server on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                boolean known = path.equals("/report") || path.equals("/crash");
                byte[] answer = (known ? "ok" : "not found").getBytes("UTF-8");
                if (known && exchange.getRequestMethod().equals("POST")) {
                    StringBuilder line = new StringBuilder(path.substring(1));
                    for (String field : read(exchange.getRequestBody()).split("&")) {
                        line.append(" ").append(URLDecoder.decode(field, "UTF-8").replace("\n", "\\n"));
                    }
                    System.out.println(line);
                    exchange.sendResponseHeaders(200, answer.length);
                } else {
                    exchange.sendResponseHeaders(404, answer.length);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
