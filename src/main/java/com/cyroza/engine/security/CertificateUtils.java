package com.cyroza.engine.security;

import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.interfaces.DHPublicKey;
import javax.security.auth.x500.X500Principal;

/**
 * Builds a signature string: the uppercase hex of the public key value, then "?sign?", then the
 * issuer name in RFC 2253 form.
 */
public final class CertificateUtils {
    private static final String emailPrefixLong;
    private static final String emailPrefix;
    /**
     * Passed to X500Principal.getName so these OIDs appear as keywords instead of dotted numbers.
     */
    private static final Map oidNames = new HashMap();

    static {
        oidNames.put("1.2.840.113549.1.9.7", "challengePassword");
        oidNames.put("1.2.840.113549.1.9.1", "emailAddress");
        // RFC 2253 prints values of attributes outside its default set as "#" plus hex DER. "#16"
        // marks a DER IA5String, tag 22.
        emailPrefixLong = "emailAddress=".concat("#16");
        emailPrefix = "emailAddress=".concat("#");

    }



    /**
     * Only comma-separated parts starting with "emailAddress=#16" are rewritten. If decoding
     * fails, that part becomes "emailAddress=null". Empty or null input is returned unchanged.
     */
    private static String formatIssuerName(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.contains(emailPrefixLong)) {
            String[] split = str.split(",");
            for (int i = 0; i < split.length; i++) {
                String str2 = split[i];
                if (str2.startsWith(emailPrefixLong)) {
                    split[i] = "emailAddress=" + parseDerString(str2.replace(emailPrefix, ""));
                }
            }
            str = TextUtils.join(",", split);
        }
        return str;
    }


    /**
     * Returns null if no certificate parses or the factory throws. An EC key contributes "0". An
     * unknown key type contributes nothing, so the result starts with "?sign?". With no issuer
     * name, the result ends with "?sign?". Example: modulus 0xab12 and issuer CN=Test give
     * "AB12?sign?CN=Test".
     */
    public static String getCertSignature(byte[] bArr) {
        PublicKey publicKey;
        BigInteger bigInteger;
        X509Certificate parseCertificate;
        String str = null;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            parseCertificate = parseCertificate(bArr);
            if (parseCertificate == null) {
                LogUtils.error("AVLCertificate", "createCertificate: failed");
                return null;
            }
            publicKey = parseCertificate.getPublicKey();
            if (publicKey instanceof DHPublicKey) {
                bigInteger = ((DHPublicKey) publicKey).getY();
            } else if (publicKey instanceof DSAPublicKey) {
                bigInteger = ((DSAPublicKey) publicKey).getY();
            } else if (publicKey instanceof ECPublicKey) {
                bigInteger = BigInteger.ZERO;
            } else if (publicKey instanceof RSAPublicKey) {
                bigInteger = ((RSAPublicKey) publicKey).getModulus();
            } else {
                bigInteger = null;
            }
            String bigInteger2 = bigInteger != null ? bigInteger.toString(16).toUpperCase(Locale.US) : null;
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bigInteger2)) {
                stringBuilder.append(bigInteger2);
            }
            stringBuilder.append("?sign?");
            if (parseCertificate != null) {
                X500Principal issuerX500Principal = parseCertificate.getIssuerX500Principal();
                if (issuerX500Principal != null) {
                    str = issuerX500Principal.getName("RFC2253", oidNames);
                    if (!TextUtils.isEmpty(str)) {
                        // Escaped equals signs in values appear as plain "=".
                        str = str.replace("\\=", "=");
                    }
                    str = formatIssuerName(str);
                }
            }
            if (!TextUtils.isEmpty(str)) {
                stringBuilder.append(str);
            }
            return stringBuilder.toString();

        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchProviderException e2) {
            e2.printStackTrace();
            return null;
        }
        finally {
            Long.valueOf(System.currentTimeMillis() - currentTimeMillis);
        }
    }


    /**
     * Returns the only certificate, or the first one whose subject is not the issuer of another certificate in the chain.
     */
    private static X509Certificate pickRootCertificate(Collection collection) {
        // A single certificate is returned without any subject or issuer check.
        if (collection.size() == 1) {
            return (X509Certificate) collection.iterator().next();
        }
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        for (X509Certificate x509Certificate : (Collection<X509Certificate>) collection) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
            boolean z = false;
            for (X509Certificate x509Certificate2 : (List<X509Certificate>) arrayList2) {
                X500Principal subjectX500Principal2 = x509Certificate2.getSubjectX500Principal();
                X500Principal issuerX500Principal2 = x509Certificate2.getIssuerX500Principal();
                if (subjectX500Principal2.equals(subjectX500Principal) && issuerX500Principal2.equals(issuerX500Principal)) {
                    z = true;
                    break;
                }
            }
            // Certificates with the same subject and issuer are kept once. Each kept certificate's
            // issuer is recorded.
            if (!z) {
                arrayList2.add(x509Certificate);
                arrayList.add(issuerX500Principal);
            }
        }
        // For leaf, intermediate and self-signed root, the root and intermediate subjects both
        // appear as issuers, so the leaf is returned. Null if every subject is also another
        // certificate's issuer.
        for (int i = 0; i < arrayList2.size(); i++) {
            X509Certificate x509Certificate3 = (X509Certificate) arrayList2.get(i);
            List otherIssuers = new ArrayList(arrayList);
            otherIssuers.remove(i);
            if (!otherIssuers.contains(x509Certificate3.getSubjectX500Principal())) {
                return x509Certificate3;
            }
        }
        return null;
    }


    /**
     * Decodes a hex encoded DER IA5String (tag 0x16), or returns null if the input is not one.
     */
    private static String parseDerString(String str) {
        int i;
        // Expects an even number of hex digits. A non-hex pair makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        if (str.length() % 2 != 0) {
            return null;
        }
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i2 = 1; i2 < str.length(); i2 += 2) {
            bArr[(i2 / 2)] = (byte) Integer.parseInt(str.substring(i2 - 1, i2 + 1), 16);
        }
        // Byte 1 is the DER length. Below 0x80 it is the length itself. Otherwise its low 7 bits
        // count the length bytes that follow, e.g. 81 80 means length 128 with a 3-byte header.
        int i4 = bArr[1] & 255;
        if ((i4 & 128) != 0) {
            i = i4 & 127;
            i4 = bArr[2] & 255;
            for (int i6 = 3; i6 < i + 2 && i6 < length; i6++) {
                i4 = (i4 << 8) + (bArr[i6] & 255);
            }
        } else {
            i = 0;
        }
        int i3 = i + 2;
        if (bArr[0] != 22) {
            return null;
        }
        // Header plus content must fill the input exactly. Example "1603616263": tag 22, length 3,
        // header 2, (3+2)*2 = 10 digits, giving "abc".
        if ((i4 + i3) * 2 != str.length()) {
            return null;
        }
        return new String(bArr, i3, i4);
    }

    private static X509Certificate parseCertificate(byte[] bArr) throws NoSuchProviderException, CertificateException {
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bArr);
            CertificateFactory instance;
            // Below API 29 the "BC" provider is requested by name. A missing provider throws
            // NoSuchProviderException, which getCertSignature turns into null.
            if (Build.VERSION.SDK_INT < 29 ) {
                instance = CertificateFactory.getInstance("X.509", "BC");
            } else {
                instance = CertificateFactory.getInstance("X.509");
            }
            Collection generateCertificates = instance.generateCertificates(byteArrayInputStream);
            if (generateCertificates == null || generateCertificates.isEmpty()) {
                return null;
            }
            return pickRootCertificate(generateCertificates);
        } finally {
            IoUtils.closeQuietly(byteArrayInputStream);
        }
    }


}
