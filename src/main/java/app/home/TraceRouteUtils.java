package app.home;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A trace route towards the gateway with the system ping and growing TTLs.
 */
public class TraceRouteUtils {

    private static final Pattern FROM = Pattern.compile("[Ff]rom (\\d{1,3}(?:\\.\\d{1,3}){3})");

    /**
     * One entry per hop, up to maxHops, "" for a hop that did not answer; the trace stops at the
     * gateway. ArpException when there is no gateway to trace, TraceException when ping cannot run.
     */
    public static List<String> trace(Context context, int maxHops) throws ArpException, TraceException {
        String gateway = WifiUtils.getGatewayIp(context);
        if (EmptyChecker.isEmpty(gateway)) {
            throw new ArpException("no gateway");
        }
        List<String> hops = new ArrayList<>();
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            String hop = ping(gateway, ttl);
            hops.add(hop);
            if (hop.equals(gateway)) {
                break;
            }
        }
        return hops;
    }

    private static String ping(String host, int ttl) throws TraceException {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String hop = "";
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher m = FROM.matcher(line);
                if (hop.isEmpty() && m.find()) {
                    hop = m.group(1);
                }
            }
            process.waitFor();
            return hop;
        } catch (Exception e) {
            throw new TraceException("ping failed", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
