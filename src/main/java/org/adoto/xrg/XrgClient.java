package org.adoto.xrg;

/**
 * The remote-config client's session. It opens no connection (no run reaches a remote host); it
 * only tracks whether a session is prepared and running.
 */
public final class XrgClient {
    private static boolean prepared;
    private static boolean running;

    private XrgClient() {
    }

    public static synchronized void prepare() {
        prepared = XrgSdk.hostProvider != null;
    }

    public static synchronized void start() {
        running = prepared;
    }

    static synchronized void stop() {
        running = false;
        prepared = false;
    }
}
