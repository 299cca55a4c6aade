/*
 * Builds a text signature of an X.509 certificate: the upper-case hex of its public key value,
 * then the marker ?sign?, then its issuer name in RFC 2253 form. parseCertificate decodes bytes
 * that may hold several certificates, and pickRootCertificate chooses one of them. Email
 * attributes in the issuer name that come out as hex DER are rewritten as plain text by
 * formatIssuerName and parseDerString. Parse failures are logged or printed and give null.
 */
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

public final class CertificateUtils {
    private static final String emailPrefixLong;
    private static final String emailPrefix;
    /**
     * Keyword map passed to X500Principal.getName so that these two OIDs print by name. An
     * emailAddress value can still come out as # followed by hex DER.
     */
    private static final Map oidNames = new HashMap();

    static {
        oidNames.put("1.2.840.113549.1.9.7", "challengePassword");
        oidNames.put("1.2.840.113549.1.9.1", "emailAddress");
        // emailPrefixLong matches an email value whose hex starts with 16, the IA5String tag.
        // emailPrefix is the part removed before decoding.
        emailPrefixLong = "emailAddress=".concat("#16");
        emailPrefix = "emailAddress=".concat("#");

    }



    /**
     * Rewrites each comma-separated part that starts with emailPrefixLong. For example,
     * emailAddress=#160161 becomes emailAddress=a. Other parts, and names without that prefix, are
     * returned unchanged.
     */
    private static String formatIssuerName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (name.contains(emailPrefixLong)) {
            String[] parts = name.split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith(emailPrefixLong)) {
                    parts[i] = "emailAddress=" + parseDerString(part.replace(emailPrefix, ""));
                }
            }
            name = TextUtils.join(",", parts);
        }
        return name;
    }


    /**
     * Returns key hex, then ?sign?, then the issuer; for example, an RSA certificate gives
     * "AB12…?sign?CN=Test". It returns null when no certificate can be chosen or when the factory
     * fails.
     */
    public static String getCertSignature(byte[] certificateBytes) {
        PublicKey publicKey;
        BigInteger keyValue;
        X509Certificate certificate;
        String issuerName = null;
        try {
            certificate = parseCertificate(certificateBytes);
            if (certificate == null) {
                LogUtils.error("AVLCertificate", "createCertificate: failed");
                return null;
            }
            publicKey = certificate.getPublicKey();
            if (publicKey instanceof DHPublicKey) {
                keyValue = ((DHPublicKey) publicKey).getY();
            } else if (publicKey instanceof DSAPublicKey) {
                keyValue = ((DSAPublicKey) publicKey).getY();
            } else if (publicKey instanceof ECPublicKey) {
                keyValue = BigInteger.ZERO;
            } else if (publicKey instanceof RSAPublicKey) {
                keyValue = ((RSAPublicKey) publicKey).getModulus();
            } else {
                keyValue = null;
            }
            // EC keys contribute "0" because their value is fixed at zero. Key types not listed
            // contribute nothing before the marker.
            String keyHex = keyValue != null ? keyValue.toString(16).toUpperCase(Locale.US) : null;
            StringBuilder signature = new StringBuilder();
            if (!TextUtils.isEmpty(keyHex)) {
                signature.append(keyHex);
            }
            signature.append("?sign?");
            if (certificate != null) {
                X500Principal issuer = certificate.getIssuerX500Principal();
                if (issuer != null) {
                    // The RFC 2253 output may escape equals signs inside values, so these are
                    // unescaped before the email rewrite.
                    issuerName = issuer.getName("RFC2253", oidNames);
                    if (!TextUtils.isEmpty(issuerName)) {
                        issuerName = issuerName.replace("\\=", "=");
                    }
                    issuerName = formatIssuerName(issuerName);
                }
            }
            if (!TextUtils.isEmpty(issuerName)) {
                signature.append(issuerName);
            }
            return signature.toString();

        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchProviderException e2) {
            e2.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the only certificate, or the first one whose subject is not the issuer of another certificate in the chain.
     */
    private static X509Certificate pickRootCertificate(Collection<X509Certificate> certificates) {
        // With a single certificate, it is returned without any checks.
        if (certificates.size() == 1) {
            return certificates.iterator().next();
        }
        List<X500Principal> issuers = new ArrayList<>();
        // kept and issuers stay parallel: issuers[i] is the issuer of kept[i].
        List<X509Certificate> kept = new ArrayList<>();
        for (X509Certificate certificate : certificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            X500Principal issuer = certificate.getIssuerX500Principal();
            // A certificate with the same subject and issuer as one already kept is dropped, so a
            // repeated certificate adds no second issuer entry.
            boolean duplicate = false;
            for (X509Certificate other : kept) {
                X500Principal otherSubject = other.getSubjectX500Principal();
                X500Principal otherIssuer = other.getIssuerX500Principal();
                if (otherSubject.equals(subject) && otherIssuer.equals(issuer)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                kept.add(certificate);
                issuers.add(issuer);
            }
        }
        // For leaf, intermediate and self-signed root, the root and intermediate subjects both
        // appear as issuers, so the leaf is returned. Null if every subject is also another
        // certificate's issuer.
        for (int i = 0; i < kept.size(); i++) {
            X509Certificate candidate = kept.get(i);
            // Removes the candidate's own issuer, at the same index, so a self-signed certificate
            // does not rule itself out.
            List<X500Principal> otherIssuers = new ArrayList<>(issuers);
            otherIssuers.remove(i);
            if (!otherIssuers.contains(candidate.getSubjectX500Principal())) {
                return candidate;
            }
        }
        return null;
    }


    /**
     * Decodes a hex encoded DER IA5String (tag 0x16), or returns null if the input is not one.
     */
    private static String parseDerString(String hex) {
        int lengthBytes;
        // Odd-length text cannot form whole bytes.
        if (hex.length() % 2 != 0) {
            return null;
        }
        int byteCount = hex.length() / 2;
        byte[] bytes = new byte[byteCount];
        // Each pair of hex digits becomes one byte; a non-hex digit makes parseInt throw
        // NumberFormatException.
        for (int digit = 1; digit < hex.length(); digit += 2) {
            bytes[(digit / 2)] = (byte) Integer.parseInt(hex.substring(digit - 1, digit + 1), 16);
        }
        // Needs at least two bytes, and shorter input throws ArrayIndexOutOfBoundsException. A
        // second byte with the high bit set gives, in its low seven bits, the count of length
        // bytes that follow, read big-endian. For example, 16 81 C8 means one length byte and a
        // content length of 200.
        int contentLength = bytes[1] & 255;
        if ((contentLength & 128) != 0) {
            lengthBytes = contentLength & 127;
            contentLength = bytes[2] & 255;
            for (int index = 3; index < lengthBytes + 2 && index < byteCount; index++) {
                contentLength = (contentLength << 8) + (bytes[index] & 255);
            }
        } else {
            lengthBytes = 0;
        }
        int headerLength = lengthBytes + 2;
        if (bytes[0] != 22) {
            return null;
        }
        // The declared length must cover exactly the whole input; for example, "160261" declares 2
        // bytes but holds 1, so it gives null.
        if ((contentLength + headerLength) * 2 != hex.length()) {
            return null;
        }
        // Decodes the content bytes with the platform default charset.
        return new String(bytes, headerLength, contentLength);
    }

    private static X509Certificate parseCertificate(byte[] certificateBytes) throws NoSuchProviderException, CertificateException {
        ByteArrayInputStream input = null;
        try {
            input = new ByteArrayInputStream(certificateBytes);
            CertificateFactory factory;
            // Below Android 10, the BC provider is requested by name, and its absence throws
            // NoSuchProviderException. From Android 10 on, the default provider is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                factory = CertificateFactory.getInstance("X.509", "BC");
            } else {
                factory = CertificateFactory.getInstance("X.509");
            }
            // generateCertificates can return several certificates from one input, which is why a
            // root has to be picked.
            Collection certificates = factory.generateCertificates(input);
            if (certificates == null || certificates.isEmpty()) {
                return null;
            }
            return pickRootCertificate(certificates);
        } finally {
            // The stream is closed on every path, including when the factory throws.
            IoUtils.closeQuietly(input);
        }
    }


}
