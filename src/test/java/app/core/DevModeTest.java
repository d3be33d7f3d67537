/*
 * Starts a local HTTPS server that serves three JSON validator configurations, then drives the
 * developer-mode entry points through NativeHost and checks what the bridge reported back to the
 * game. Every request the server handles increments a shared counter, so a test can show that a
 * call never reached the network. ask() puts the server's port into a placeholder in each call
 * line. results() collects, in call order, the payloads of one callback name from the recorded
 * native calls.
 */
package app.core;

import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;

import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevModeTest {
    /**
     * Counts every request the handler answers; validation() compares it before and after a blank
     * password.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpsServer server;

    @Before
    public void serve() throws Exception {
        // The key store and its password come from the standard trust-store system properties,
        // which the JVM's default trust manager also reads, so one PKCS12 file supplies the
        // server's key.
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source make the context use its defaults; only the
        // server's key material is set here.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Cost factor 4 keeps hashing quick. The previous hash is rewritten to the $2y$ prefix,
        // and v2 expects that hash to validate as well. /off is disabled and /nohash has no
        // active_hash.
        Map<String, String> pages = Map.of("/ok", "{'is_enabled':true,'active_hash':'" + BCrypt.hashpw("secret", BCrypt.gensalt(4))
                + "','previous_hash':'" + BCrypt.hashpw("older", BCrypt.gensalt(4)).replace("$2a$", "$2y$") + "'}",
                "/off", "{'is_enabled':false,'active_hash':'x'}", "/nohash", "{'is_enabled':true}");
        // Port 0 lets the system pick a free port, which ask() reads back through getAddress().
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] body = pages.getOrDefault(ex.getRequestURI().getPath(), "").getBytes();
            // An unknown path gets an empty body and length -1, meaning no body, so the status is
            // 404; v6 relies on this for HTTP_404.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // A daemon starter gives a daemon dispatcher, which settle() does not wait for.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        // join() waits only until start() has returned, so the server is listening before
        // NativeHost.start() runs.
        starter.join();
        NativeHost.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void ask(String line) throws Exception {
        callSettled(line.replace("URL", "DeveloperModeValidationUrl|https://game-vendor.example:" + server.getAddress().getPort()));
    }

    /**
     * A recorded call reads "nativeGameAppCallFunctionWithString(DeveloperMode_On<name>,
     * payload)". The text between ", " and the closing parenthesis is kept, with tabs turned into
     * spaces, so "/ok\tavailable\tAVAILABLE" becomes "/ok available AVAILABLE".
     */
    private static List<String> results(String name) {
        return ShadowNativeBridge.calls.stream().filter(c -> c.startsWith("nativeGameAppCallFunctionWithString(DeveloperMode_On" + name))
                .map(c -> c.substring(c.indexOf(", ") + 2, c.length() - 1).replace('\t', ' ')).collect(Collectors.toList());
    }

    @Test
    public void availability() throws Exception {
        // Each path is stored as the address and then checked, with the path itself as the tag
        // that comes back as the first word of the result.
        for (String path : new String[] {"/ok", "/off", "/nohash"}) {
            ask("RuntimePlatformMap_Put|URL" + path);
            ask("CheckDeveloperModeValidatorAvailability|" + path);
        }
        // An empty address value gives MISSING_CONFIG.
        ask("RuntimePlatformMap_Put|DeveloperModeValidationUrl|");
        ask("CheckDeveloperModeValidatorAvailability|none");
        assertEquals(Arrays.asList("/ok available AVAILABLE", "/off unavailable DISABLED", "/nohash unavailable INVALID_CONFIG",
                "none unavailable MISSING_CONFIG"), results("ValidatorAvailabilityResult"));
    }

    @Test
    public void validation() throws Exception {
        ask("RuntimePlatformMap_Put|URL/ok");
        for (String asked : new String[] {"v1|secret", "v2|older", "v3|wrong"}) {
            ask("ValidateDeveloperModePassword|" + asked);
        }
        // A blank password must be denied without any request, so the hit count stays the same.
        int before = hits.get();
        ask("ValidateDeveloperModePassword|v4|  ");
        assertEquals(before, hits.get());
        // A plain http address is answered with INVALID_PROTOCOL.
        ask("RuntimePlatformMap_Put|DeveloperModeValidationUrl|http://game-vendor.example/ok");
        ask("ValidateDeveloperModePassword|v5|secret");
        // /gone is not among the pages, so the handler answers 404.
        ask("RuntimePlatformMap_Put|URL/gone");
        ask("ValidateDeveloperModePassword|v6|secret");
        assertEquals(Arrays.asList("v1 allowed 0 ALLOWED", "v2 allowed 0 ALLOWED", "v3 denied 0 DENIED", "v4 denied 0 DENIED",
                "v5 error 0 INVALID_PROTOCOL", "v6 error 0 HTTP_404"), results("ValidationResult"));
    }
}
