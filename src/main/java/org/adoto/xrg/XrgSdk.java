package org.adoto.xrg;

/**
 * The maker's remote-config SDK set-up: keeps the callback and host provider the client uses.
 */
public final class XrgSdk {
    static Object callback;
    static HostProvider hostProvider;

    private XrgSdk() {
    }

    public static void setCallback(Object cb) {
        callback = cb;
    }

    public static void setHostProvider(HostProvider provider) {
        hostProvider = provider;
    }

    public static void exit() {
        XrgClient.stop();
    }
}
