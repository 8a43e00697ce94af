/*
 * Static helper that signs requests by building a SHA-256 keyed MAC and hex-encoding the 32-byte
 * result.
 */
package sdk.crash.report.internal.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtils {

    private SignatureUtils() {
    }

    /**
     * @return HMAC-SHA256 of the access key followed by the timestamp, keyed with the secret, as
     * lower-case hex
     */
    public static String generateSignature(String appKey, String secret, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The message is a plain concatenation, so key "abc" with timestamp 42 signs the text
            // "abc42".
            byte[] digest = mac.doFinal((appKey + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and treats a negative byte as unsigned, so -1 gives "ff"
                // and 32 bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key surfaces as an unchecked exception, so callers
            // need no checked handling.
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
