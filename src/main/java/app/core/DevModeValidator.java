/*
 * Reports whether developer mode is available and checks a developer-mode password against a
 * remote JSON config. The public entry points read the config URL from the runtime platform map
 * and check connectivity, then fetch on a new background thread. The HTTP outcome goes to a
 * ResponseListener, which calls back into the static package-level helpers. Results are never
 * returned directly; each is sent to the game through the native bridge as tab-separated fields
 * beginning with the callback id.
 */
package app.core;

import com.ralverex.bridge.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import logging.TagLogger;

import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

public class DevModeValidator {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DevModeValidator instance;
    private final TagLogger logger = TagLogger.forTag("DevModeValidator");

    interface ResponseListener {
        void onError(String reason);
        void onConfig(JSONObject data);
    }

    /**
     * These four static helpers let the callback classes reach the private config check, password
     * handling and result senders.
     */
    static String getConfigError(DevModeValidator validator, JSONObject data) {
        return validator.findConfigError(data);
    }

    static void forwardConfig(DevModeValidator validator, String callbackId, String password, JSONObject data) {
        validator.handleConfig(callbackId, password, data);
    }

    static void notifyAvailability(String callbackId, String status, String reason) {
        sendAvailabilityResult(callbackId, status, reason);
    }

    static void notifyValidation(String callbackId, String status, long serverTimeMillis, String reason) {
        sendValidationResult(callbackId, status, serverTimeMillis, reason);
    }

    /**
     * Sends an HTTPS GET with 10-second connect and read timeouts and follows redirects. A 200
     * response is parsed and passed to onConfig. Any other status, a rejected URL or a thrown
     * exception goes to onError with a reason code.
     */
    private void fetchConfig(String urlString, ResponseListener responseListener) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            // Rejects a non-https scheme or an unlisted host before any connection is opened. A
            // malformed URL throws in the URL constructor and ends as "EXCEPTION".
            if (!isTrustedUrl(url)) {
                this.logger.warn("FetchConfig: invalid initial url");
                responseListener.onError("INVALID_PROTOCOL");
                return;
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);

            int code = conn.getResponseCode();
            // The URL is checked again because redirects may have changed it
            if (!isTrustedUrl(conn.getURL())) {
                this.logger.warn("FetchConfig: invalid final url");
                responseListener.onError("INVALID_DOMAIN");
                return;
            }
            if (code == 200) {
                String body = readResponseBody(conn, code);
                // An empty body becomes an empty object, which findConfigError reports as DISABLED
                // because is_enabled defaults to false. A body that is not valid JSON throws and
                // is reported as "EXCEPTION".
                JSONObject data = body.isEmpty() ? new JSONObject() : new JSONObject(body);

                responseListener.onConfig(data);
            } else {
                this.logger.warn("FetchConfig failed with HTTP " + code);
                // For example, a 404 response gives the reason "HTTP_404".
                responseListener.onError("HTTP_" + code);
            }
        } catch (Exception e) {
            this.logger.error("FetchConfig", e);
            responseListener.onError("EXCEPTION");
        } finally {
            // Runs after the early returns and after exceptions as well, so the connection is
            // always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns null when the config is usable, or a reason otherwise. It gives "DISABLED" unless
     * is_enabled is true, and "INVALID_CONFIG" when both hash fields are missing or empty. A
     * config with just one of the two hashes passes.
     */
    private String findConfigError(JSONObject jsonObject) {
        if (!jsonObject.optBoolean("is_enabled", false)) {
            return "DISABLED";
        }
        String activeHash = jsonObject.optString("active_hash", "");
        String previousHash = jsonObject.optString("previous_hash", "");
        if (activeHash.isEmpty() && previousHash.isEmpty()) {
            this.logger.warn("GetConfigError: invalid config without hashes");
            return "INVALID_CONFIG";
        }
        return null;
    }

    /**
     * Checks the config again, then accepts the password if it matches either hash. The server
     * time field is always sent as 0 from here.
     */
    private void handleConfig(String callbackId, String password, JSONObject jsonObject) {
        String error = findConfigError(jsonObject);
        if (error != null) {
            sendValidationResult(callbackId, "error", 0L, error);
            return;
        }
        String activeHash = jsonObject.optString("active_hash", "");
        String previousHash = jsonObject.optString("previous_hash", "");

        try {
            // matchesHash returns false for an empty hash, so a config holding only previous_hash
            // still validates. BCrypt.checkpw throws on a malformed hash, which is reported as
            // BCRYPT_ERROR.
            boolean allowed = matchesHash(password, activeHash) || matchesHash(password, previousHash);
            sendValidationResult(callbackId, allowed ? "allowed" : "denied", 0L, allowed ? "ALLOWED" : "DENIED");

        } catch (Exception e) {
            this.logger.error("HandleConfigResponse", e);
            sendValidationResult(callbackId, "error", 0L, "BCRYPT_ERROR");
        }
    }

    public static DevModeValidator getInstance() {
        if (instance == null) {
            instance = new DevModeValidator();
        }
        return instance;
    }

    /**
     * The comparison ignores case. Only the two listed hosts match; any other subdomain is
     * rejected.
     */
    private static boolean isTrustedHost(String host) {
        return "game-vendor.example".equalsIgnoreCase(host) ||
              "www.game-vendor.example".equalsIgnoreCase(host);
    }

    /**
     * A null URL fails, which covers a connection that reports no URL.
     */
    private static boolean isTrustedUrl(URL url) {
        return url != null &&
              "https".equalsIgnoreCase(url.getProtocol()) &&
              isTrustedHost(url.getHost());
    }

    private static boolean matchesHash(String password, String hash) {
        if (hash == null || hash.isEmpty()) {
            return false;
        }
        return BCrypt.checkpw(password, normalizeHash(hash));
    }

    // Rewrites the $2b$ and $2y$ bcrypt prefixes to $2a$
    private static String normalizeHash(String hash) {
        // Surrounding whitespace is trimmed before the prefix test, e.g. " $2y$10$abc" becomes
        // "$2a$10$abc".
        String normalized = hash.trim();
        if (normalized.startsWith("$2b$") || normalized.startsWith("$2y$")) {
            return "$2a$" + normalized.substring(4);
        }
        return normalized;
    }

    private static void sendAvailabilityResult(String callbackId, String status, String reason) {
        // The payload is callbackId, status and reason joined by tab characters.
        NativeBridge.callGameFunctionWithString("DeveloperMode_OnValidatorAvailabilityResult", new StringBuilder()
                    .append(callbackId).append('\t')
                    .append(status).append('\t')
                    .append(reason).toString());
    }

    /**
     * Same layout as the availability payload, with the server time inserted as the third field.
     */
    private static void sendValidationResult(String callbackId, String status, long serverTimeMillis, String reason) {
        NativeBridge.callGameFunctionWithString("DeveloperMode_OnValidationResult", new StringBuilder()
                    .append(callbackId).append('\t')
                    .append(status).append('\t')
                    .append(serverTimeMillis).append('\t')
                    .append(reason).toString());
    }

    private static String readResponseBody(HttpURLConnection conn, int code) throws IOException {
        // For codes 400 and above the error stream is read, and it may be null; a null stream
        // yields an empty string.
        InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (stream == null) {
            return "";
        }
        // The whole body is read in 1024-byte chunks, then decoded once as UTF-8, so a multi-byte
        // character split across two chunks is still decoded correctly.
        try (stream; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            byte[] chunk = new byte[1024];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
    }

    private void fetchAvailability(String urlString, String callbackId) {
        fetchConfig(urlString, new AvailabilityCallback(this, callbackId));
    }

    private void fetchValidation(String urlString, String callbackId, String password) {
        fetchConfig(urlString, new ValidationCallback(this, callbackId, password));
    }

    /**
     * A missing URL or no internet connection is reported right away on the calling thread.
     * Otherwise the result arrives later from the background thread.
     */
    public void checkAvailability(String callbackId) {
        String validationUrl = NativeBridge.RuntimePlatformMap_Get("DeveloperModeValidationUrl");
        if (validationUrl == null || validationUrl.isEmpty()) {
            this.logger.warn("CheckAvailability: missing config url");
            sendAvailabilityResult(callbackId, "unavailable", "MISSING_CONFIG");
            return;
        }
        if (!NativeBridge.IsInternetConnectionPresent()) {
            sendAvailabilityResult(callbackId, "unavailable", "NO_INTERNET");
            return;
        }
        new Thread(() -> {
            fetchAvailability(validationUrl, callbackId);
        }, "developer-mode-validator-check").start();
    }

    public void validatePassword(String callbackId, String password) {
        // A null or blank password is denied without any network request. The trimmed form is the
        // one compared against the hashes.
        String normalizedPassword = password == null ? "" : password.trim();
        if (normalizedPassword.isEmpty()) {
            sendValidationResult(callbackId, "denied", 0L, "DENIED");
            return;
        }
        final String validationUrl = NativeBridge.RuntimePlatformMap_Get("DeveloperModeValidationUrl");
        if (validationUrl == null || validationUrl.isEmpty()) {
            this.logger.warn("ValidatePassword: missing config url");
            sendValidationResult(callbackId, "error", 0L, "MISSING_CONFIG");
            return;
        }
        if (!NativeBridge.IsInternetConnectionPresent()) {
            sendValidationResult(callbackId, "error", 0L, "NO_INTERNET");
            return;
        }
        // The listener runs on this thread, so the validation result is sent from here rather than
        // from the caller's thread.
        new Thread(() -> {
            fetchValidation(validationUrl, callbackId, normalizedPassword);
        }, "developer-mode-validator").start();
    }
}
