// Replaces the password-hash library under the name the code uses: jBCrypt's BCrypt.checkpw.
package crypto;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordHasher {
    public static boolean verify(String password, String hash) {
        return BCrypt.checkpw(password, hash);
    }
}
