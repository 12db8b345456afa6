// Stand-in for the public JSON DNS service that DNSUtils asks (its fixed HOST): an HTTPS server on
// 127.0.0.1 that resolves each asked name on this machine and answers in the service's JSON form.
// It is reached under the service's own name through a CONNECT proxy on 127.0.0.1 that start()
// installs as this JVM's proxy for that name only, with its self-signed certificate (made by
// keytool at start) as the trusted one; stop() puts both back.
package dns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class JsonDnsServer {
    private static final char[] PASS = "changeit".toCharArray();

    /** The names asked, in order. */
    public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private final String mName;
    private HttpsServer mHttps;
    private ServerSocket mProxy;
    private ProxySelector mOldSelector;
    private SSLSocketFactory mOldFactory;

    private JsonDnsServer(String name) {
        mName = name;
    }

    /**
     * Starts the stand-in for the service named {@code name} (e.g. "dns.google.com").
     */
    public static JsonDnsServer start(String name) throws Exception {
        JsonDnsServer server = new JsonDnsServer(name);
        SSLContext ssl = server.makeSsl();
        server.mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.mHttps.createContext("/resolve", server::resolve);
        server.mHttps.start();
        server.mProxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(server::acceptTunnels, "dns-proxy");
        accept.setDaemon(true);
        accept.start();
        server.install(ssl);
        return server;
    }

    private SSLContext makeSsl() throws Exception {
        File store = File.createTempFile("dns-standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASS), "-alias", "dns", "-keyalg", "EC", "-groupname", "secp256r1",
                "-validity", "2", "-dname", "CN=" + mName, "-ext", "SAN=dns:" + mName)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }

    private void install(SSLContext ssl) {
        mOldSelector = ProxySelector.getDefault();
        mOldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, mProxy.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(mName.equalsIgnoreCase(uri.getHost()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public void stop() throws IOException {
        ProxySelector.setDefault(mOldSelector);
        HttpsURLConnection.setDefaultSSLSocketFactory(mOldFactory);
        mProxy.close();
        mHttps.stop(0);
    }

    /**
     * Answers GET /resolve?name=NAME with the IPv4 addresses of NAME, or status 3 (no such name);
     * a name with an empty label is refused with HTTP 400.
     */
    private void resolve(HttpExchange exchange) throws IOException {
        // Only the name parameter is read and any type parameter is ignored, so the reply holds A
        // records whatever type is asked, unlike the public service, which answers for the asked
        // type.
        String name = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("name=")) {
                name = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        asked.add(name);
        StringBuilder answers = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(name)) {
                if (address instanceof Inet4Address) {
                    // Each record echoes the asked name with a dot appended and a fixed TTL of
                    // 300, whereas the public service gives each record's own owner name and
                    // remaining TTL, and also lists any CNAME records on the way.
                    answers.append(answers.length() > 0 ? "," : "").append("{\"name\":\"").append(name)
                            .append(".\",\"type\":1,\"TTL\":300,\"data\":\"").append(address.getHostAddress()).append("\"}");
                }
            }
        } catch (UnknownHostException ignored) {
        }
        // Status 3 is sent both when the local lookup throws UnknownHostException and when the
        // name resolves but has no IPv4 address; the public service gives Status 0 with no Answer
        // for a name that exists without A records, and its replies also carry the Question and
        // flags such as TC, RD and RA, which this body lacks.
        String body = answers.length() == 0 ? "{\"Status\":3}" : "{\"Status\":0,\"Answer\":[" + answers + "]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(name.contains("..") ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Each CONNECT reaches the HTTPS server, whatever the name asked. */
    private void acceptTunnels() {
        while (!mProxy.isClosed()) {
            try {
                Socket client = mProxy.accept();
                InputStream in = client.getInputStream();
                for (int n = 0, c; n < 4 && (c = in.read()) != -1; ) {
                    n = (c == '\r' || c == '\n') ? n + 1 : 0;
                }
                Socket server = new Socket("127.0.0.1", mHttps.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, server.getOutputStream(), server);
                pipe(server.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }

    private static void pipe(final InputStream in, final OutputStream out, final Socket to) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException ignored) {
            } finally {
                try {
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }, "dns-proxy-pipe");
        thread.setDaemon(true);
        thread.start();
    }
}
