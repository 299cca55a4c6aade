package app.home;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Numeric id of a package name, the key of the rule tables' pkgid columns.
 */
public class PkgIdCalculator {

    /**
     * The first 8 bytes of the MD5 of the name, as a positive long. 0 means no valid id.
     */
    public static long calculate(String pkg) {
        if (pkg == null || pkg.trim().isEmpty()) {
            return 0;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(pkg.trim().getBytes(StandardCharsets.UTF_8));
            long id = 0;
            for (int i = 0; i < 8; i++) {
                id = (id << 8) | (md5[i] & 0xFF);
            }
            return id & Long.MAX_VALUE;
        } catch (Exception e) {
            return 0;
        }
    }
}
