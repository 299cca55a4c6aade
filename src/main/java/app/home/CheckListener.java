/*
 * Callbacks that report the start, step results and end of a check run driven by NetworkChecks.
 */
package app.home;

public interface CheckListener {
    void onStart();

    void onWifiState(boolean isWifiEnabled, boolean isWifiConnected);

    void onStatus(int status);

    void onCode(int code);

    void onDnsResult(int code);

    void onArpResult(int code);

    void onWifiResult(int code);

    void onFinish();
}
