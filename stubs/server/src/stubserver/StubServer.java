package stubserver;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for every server that the app calls (each behind a placeholder *.example host): one
 * local HTTP proxy that the app reaches through its proxy setting (http.proxyHost/Port). Plain
 * requests arrive in absolute form; https ones as CONNECT, after which the connection is taken
 * over with TLS (key and certificate from target/stub-server.p12, which stubs/server/tls.sh makes
 * and the test JVM trusts). Each request goes to the route registered for its host and path
 * prefix; every request is kept, so that a test can see what arrived.
 *
 * Run it alone: java -cp target/test-classes:&lt;gson jar&gt; stubserver.StubServer [port]
 */
public final class StubServer {

    /** One request as it arrived. */
    public static final class Request {
        public String method;
        /** The address that the request came from. */
        public String remote;
        public String host;
        public String path;
        public String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query string's parameters, then the body's when it is a form. */
        public Map<String, String> params() {
            Map<String, String> out = new LinkedHashMap<>();
            parseForm(query, out);
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), out);
            }
            return out;
        }

        private static void parseForm(String form, Map<String, String> out) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The answer to one request. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response answer(Request request) throws Exception;
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final ServerSocket socket;
    private final SSLContext tls;

    private StubServer(int port) throws Exception {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        tls = loadTls();
        // Each part of the app that calls a server registers its routes here.
        MenuRoutes.register(this);
        ReportRoutes.register(this);
        DataPlanRoutes.register(this);
        NotificationRoutes.register(this);
        RechargeRoutes.register(this);
    }

    /** Starts the server on the port of the proxy setting (127.0.0.1 only). */
    public static StubServer start(int port) throws Exception {
        final StubServer server = new StubServer(port);
        Thread accept = new Thread(server::acceptLoop, "stub-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** Starts the server on the port that the JVM's proxy setting names. */
    public static StubServer start() throws Exception {
        return start(Integer.getInteger("http.proxyPort", 18080));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Answers requests to host (a name, or "*" for any) whose path starts with prefix. */
    public void route(String host, String prefix, Route route) {
        routes.put(host + prefix, route);
    }

    /** Every request received so far, in order. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received for a host and path prefix. */
    public List<Request> received(String host, String prefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.host.equals(host) && r.path.startsWith(prefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Stops listening and drops the open connections, as a server that goes down does. */
    public void stop() throws IOException {
        socket.close();
        for (Socket connection : connections) {
            connection.close();
        }
    }

    private static SSLContext loadTls() throws Exception {
        String store = System.getProperty("stub.keystore", "target/stub-server.p12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "stubpass".toCharArray());
        } catch (IOException e) {
            return null; // no key: https requests are refused
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubpass".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                connections.add(client);
                Thread t = new Thread(() -> serve(client), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            Socket conn = s;
            String connectHost = null;
            while (true) {
                InputStream in = conn.getInputStream();
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = readHeaders(in);
                if (parts[0].equals("CONNECT")) {
                    OutputStream out = conn.getOutputStream();
                    if (tls == null) {
                        // Without a loaded key store no tunnel is offered at all. The CONNECT gets
                        // this 502 and the connection closes, so no https request reaches any
                        // route.
                        out.write("HTTP/1.1 502 No TLS key\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    // Unlike a standard HTTP proxy, which answers CONNECT by opening a tunnel to
                    // the named host and relaying bytes both ways, this one never contacts that
                    // host. It ends TLS itself with its own key on the client's socket and keeps
                    // only the part before the last colon (from "a.example:443" it keeps
                    // "a.example"). It then answers the requests inside the tunnel from its own
                    // routes.
                    connectHost = parts[1].substring(0, parts[1].lastIndexOf(':'));
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(conn, connectHost, 443, false);
                    secure.setUseClientMode(false);
                    conn = secure;
                    continue;
                }
                Request request = new Request();
                request.method = parts[0];
                request.remote = client.getInetAddress().getHostAddress();
                request.headers.putAll(headers);
                URI uri = URI.create(parts[1]);
                request.host = uri.getHost() != null ? uri.getHost() : hostOf(headers.get("host"), connectHost);
                request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                request.query = uri.getRawQuery();
                request.body = readBody(in, headers);
                received.add(request);
                Response response = dispatch(request);
                write(conn.getOutputStream(), response);
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            connections.remove(client);
        }
    }

    private Response dispatch(Request request) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            int slash = key.indexOf('/');
            String host = slash < 0 ? key : key.substring(0, slash);
            String prefix = slash < 0 ? "" : key.substring(slash);
            if ((host.equals("*") || host.equalsIgnoreCase(request.host))
                    && request.path.startsWith(prefix) && prefix.length() > bestLength) {
                best = e.getValue();
                bestLength = prefix.length();
            }
        }
        // A request that matches no route gets a 404 made here, where a forwarding proxy would
        // pass it on to the host it names. The body names host and path, such as "no route for
        // a.example/x".
        if (best == null) {
            return Response.text(404, "no route for " + request.host + request.path);
        }
        try {
            return best.answer(request);
        } catch (Exception e) {
            return Response.text(500, String.valueOf(e));
        }
    }

    private static String hostOf(String hostHeader, String connectHost) {
        if (hostHeader == null) {
            return connectHost;
        }
        int colon = hostHeader.indexOf(':');
        return colon < 0 ? hostHeader : hostHeader.substring(0, colon);
    }

    private static void write(OutputStream out, Response response) throws IOException {
        // Every status other than 200 gets the same reason phrase here, where a standard server
        // sends the phrase for its code, such as "Not Found" for 404.
        // HttpURLConnection.getResponseCode reads the number from the status line either way, but
        // getResponseMessage sees this phrase.
        String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Stand-in")
                + "\r\nContent-Type: " + response.type
                + "\r\nContent-Length: " + response.body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            // Trailer fields after the last chunk are read only to reach the end of the message.
            // They are then dropped, so they never show up in the request's headers.
            readHeaders(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] data = new byte[size];
        int done = 0;
        while (done < size) {
            int n = in.read(data, done, size - done);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            done += n;
        }
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
