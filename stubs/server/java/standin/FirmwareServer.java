/*
 * Stand-in for the firmware download server that the library's FirmwareUpdateManager reads (the real
 * server cannot be had). A small working HTTPS server on 127.0.0.1 (the JDK's com.sun.net.httpserver)
 * that serves documents it makes itself, in the layout FirmwareIndexParser reads:
 *   GET /lookup.xml                -> the lookup: PRODUCT PID=0x4015 with the URL of the product index
 *   GET /products/4015.xml         -> the product index: DEVICE / HARDWARE / RELEASE / IMAGE
 *   GET /stetson/hearphones.xml    -> the same index (the extra URL IndexFileConfiguration derives)
 *   GET /firmware/{image}          -> the firmware image (LENGTH bytes of a fixed pattern)
 *   GET /firmware/{image}.rel      -> the release notes (<releases><release revision=".."> ...)
 * Anything else is 404. The app is pointed here by the system property
 * IndexFileConfiguration.INDEX_URL_PROPERTY = getIndexUrl(). Its certificate is made by the JDK's
 * keytool at start, and while it runs this JVM's HTTPS clients trust it, as phones trust the real
 * server's. Compiled with the tests only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class FirmwareServer implements AutoCloseable {

    /** The release the index offers (its image REVISION has a fourth, build part). */
    public static final String LATEST_VERSION = "2.0.0";
    public static final String IMAGE_NAME = "hearphones_2.0.0.xuv";
    public static final int IMAGE_LENGTH = 1000;

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final List<String> requests = new ArrayList<>();
    private final SSLSocketFactory previousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one, see {@link #getPort()}). */
    public FirmwareServer(int port) throws IOException {
        SSLContext tls = tlsContext();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** A key and a certificate for 127.0.0.1, made by keytool, serving and trusted. */
    private static SSLContext tlsContext() throws IOException {
        File keyFile = File.createTempFile("firmware-server", ".p12");
        try {
            keyFile.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(Arrays.asList(keytool, "-genkeypair", "-alias", "server",
                    "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", keyFile.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)))
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            keyFile.delete();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL the app's index setting is given. */
    public String getIndexUrl() {
        return "https://" + host() + "/lookup.xml";
    }

    /** The paths asked for so far, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The image the server serves. */
    public static byte[] image() {
        byte[] image = new byte[IMAGE_LENGTH];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        return image;
    }

    /** The release notes the server serves, newest release first. */
    public static String releaseNotes() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<releases>\n"
                + "<release revision=\"" + LATEST_VERSION + "\"><note>Clearer speech in noisy places</note>"
                + "<note>Longer battery life</note></release>\n"
                + "<release revision=\"1.2.3\"><note>Faster pairing</note></release>\n"
                + "<release revision=\"1.0.0\"><note>First release</note></release>\n"
                + "</releases>\n";
    }

    @Override
    public void close() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousSocketFactory);
    }

    private String host() {
        return "127.0.0.1:" + getPort();
    }

    private String lookup() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<LOOKUP MUV=\"1\">\n"
                + "  <PRODUCT PID=\"0x4015\" URL=\"https://" + host() + "/products/4015.xml\"/>\n"
                + "</LOOKUP>\n";
    }

    private String index() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<INDEX REVISION=\"1\">\n"
                + "  <DEVICE ID=\"0x4015\" PRODUCTNAME=\"Acme Hearphones\" DSP=\"\" USE_DEVICE_VERSION=\"\">\n"
                + "    <HARDWARE REVISION=\"*\">\n"
                + "      <RELEASE HTTPHOST=\"" + host() + "\" URLPATH=\"/firmware/\" REVISION=\"" + LATEST_VERSION
                + ".17\" LANGUAGES=\"en\">\n"
                + "        <IMAGE CRC=\"0\" FILENAME=\"" + IMAGE_NAME + "\" LENGTH=\"" + IMAGE_LENGTH
                + "\" NOFORCE=\"0\" REVISION=\"" + LATEST_VERSION + ".17\" SUBID=\"0\" TARGET=\"0\"/>\n"
                + "      </RELEASE>\n"
                + "    </HARDWARE>\n"
                + "  </DEVICE>\n"
                + "</INDEX>\n";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path);
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, HttpURLConnection.HTTP_BAD_METHOD, null, null);
            } else if (path.equals("/lookup.xml")) {
                send(exchange, HttpURLConnection.HTTP_OK, "text/xml", utf8(lookup()));
            } else if (path.equals("/products/4015.xml") || path.equals("/stetson/hearphones.xml")) {
                send(exchange, HttpURLConnection.HTTP_OK, "text/xml", utf8(index()));
            } else if (path.equals("/firmware/" + IMAGE_NAME)) {
                send(exchange, HttpURLConnection.HTTP_OK, "application/octet-stream", image());
            } else if (path.equals("/firmware/" + IMAGE_NAME + ".rel")) {
                send(exchange, HttpURLConnection.HTTP_OK, "text/xml", utf8(releaseNotes()));
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in by itself: port from the first argument (default 0). Stops on Ctrl-C. */
    public static void main(String[] args) throws IOException {
        FirmwareServer server = new FirmwareServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("Firmware server stand-in; index at " + server.getIndexUrl());
    }
}
