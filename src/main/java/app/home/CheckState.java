package app.home;

/**
 * Results of the last NetworkChecks run. start resets them before the first step; finish marks the
 * run as done. Each status keeps the raw value its step stored (0 pass, 2 found, -1 unknown).
 */
public class CheckState {

    public static volatile int arpStatus;
    public static volatile int gatewayDnsStatus;
    public static volatile int dnsStatus;
    public static volatile int spoofStatus;

    private static volatile boolean running;

    public static void start() {
        running = true;
        arpStatus = 0;
        gatewayDnsStatus = 0;
        dnsStatus = 0;
        spoofStatus = 0;
    }

    public static void finish() {
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }
}
