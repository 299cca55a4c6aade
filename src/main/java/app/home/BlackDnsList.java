package app.home;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Class to read black DNS lists from configuration file.
 */
public class BlackDnsList {

    private static final String BLACK_DNSLIST_ASSET = "w_bd.prop";
    private static final byte[] XOR_KEY = "XOR_KEY_PLACEHOLDER".getBytes();
    private static Logger logger = new Logger("BlackDNSConfig");
    /**
     * Static cache shared by all callers; DnsHijackCheck.isBlackListed is synchronized around its
     * use.
     */
    private static List<Long> cachedList = new ArrayList<>();

    /**
     * Loads the default black list.
     *
     * @param context the context object
     * @return the black list
     */
    public static List<Long> loadDefaultBlackList(Context context) {
        return loadBlackList(context, BLACK_DNSLIST_ASSET);
    }

    /**
     * Loads a black list.
     *
     * @param context the context object
     * @param asset   the asset name; the default asset is read regardless
     * @return the black list
     */
    public static List<Long> loadBlackList(Context context, String asset) {

        InputStream inputStream = null;

        // Only a non-empty cache is used, so an empty or failed load is retried on the next call.
        // From the second call on, callers get the cache itself rather than a copy.
        if (cachedList != null && cachedList.size() > 0) {
            return cachedList;
        }

        List<Long> dnsList = new ArrayList<>();

        try {
            inputStream = org.cloud.library.d.a(BLACK_DNSLIST_ASSET);
            // build string
            String b64List = StreamUtils.readString(inputStream, "utf-8");
            String decryptedList;
            if (EmptyChecker.isEmpty(b64List)) {
                return dnsList;
            } else {
                decryptedList = decodeList(b64List);
            }
            String[] dnsListArray = EmptyChecker.split(decryptedList, ",");
            if (dnsListArray != null && dnsListArray.length > 0) {
                for (int i = 0; i < dnsListArray.length; i++) {
                    try {
                        String dns = dnsListArray[i];
                        if (!EmptyChecker.isEmpty(dns)) {
                            long dnsLong = ipToLong(intToAddress(Long.valueOf(Long.parseLong(dns)).intValue()).getHostAddress());
                            dnsList.add(Long.valueOf(dnsLong));
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // If loading fails partway, the entries parsed so far are still cached and returned.
        // Sorted, because DnsHijackCheck.isBlackListed looks entries up by binary search.
        java.util.Collections.sort(dnsList);
        cachedList = new ArrayList<>();
        cachedList.addAll(dnsList);
        return dnsList;
    }

    private static long ipToLong(String address) {
        if (address == null || address.isEmpty())
            throw new IllegalArgumentException("ip address cannot be null or empty");

        String[] oct = address.split(Pattern.quote("."));

        if (oct.length != 4)
            throw new IllegalArgumentException("invalid ip address");

        long ip = 0;

        for (int i = 3; i >= 0; i--) {
            long octet = (oct[3 - i].equals("*")) ? 0 : Long.parseLong(oct[3 - i]);

            if (octet > 255 || octet < 0)
                throw new IllegalArgumentException("invalid ip address");

            ip |= octet << (i * 8);
        }

        return ip;
    }

    private static InetAddress intToAddress(int addr) {
        byte[] b = new byte[4];
        b[0] = (byte) (addr & 0xFF);
        b[1] = (byte) ((addr >> 8) & 0xFF);
        b[2] = (byte) ((addr >> 16) & 0xFF);
        b[3] = (byte) ((addr >> 24) & 0xFF);
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            // getByAddress only throws for a wrong array length, and this array always has 4
            // bytes.
            throw new AssertionError();
        }
    }

    /**
     * Decodes the Base64 list and XORs it with the key.
     *
     * @param list the encrypted base64 list
     * @return the decoded string
     */
    private static String decodeList(String list) {
        try {
            if (EmptyChecker.isEmpty(list)) {
                return null;
            }
            byte[] data = Base64.decode(list.getBytes(), Base64.NO_WRAP);
            int j = 0;
            for (int i = 0; i < data.length; i++) {
                // The key repeats: byte i is XORed with XOR_KEY[i % XOR_KEY.length].
                data[i] ^= XOR_KEY[j];
                j++;

                if (j == XOR_KEY.length) {
                    j = 0;
                }
            }
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on empty input or on any decoding failure.
        return null;
    }
}
