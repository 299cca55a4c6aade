/*
 * Runs the Wi-Fi security checks as one Bolts task chain in a fixed order: Wi-Fi connection,
 * gateway DNS, DNS blacklist, ARP spoofing, hijack and ARP address check, then a final step that
 * reports onFinish. Each step returns the task of a TaskCompletionSource that its background work
 * completes; setting an error there makes onSuccessTask skip every later step, while the final
 * continueWith still runs. forwardError passes an exception thrown in a step's background work to
 * that step's source, so the chain ends instead of staying pending. Steps store their codes in
 * CheckState and read the Context from AppContext, which initialize sets through AppContext.init.
 */
package app.home;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Callable;

public class NetworkChecks {

    /**
     * Any exception from AppContext.init is swallowed, so the caller gets no sign of a failed
     * setup.
     */
    public static void initialize(Context cx) {
        try {
            AppContext.init(cx);
        } catch (Exception e) {
        }
    }

    /**
     * Delegates to WifiUtils using the context stored by initialize.
     */
    public static String getGatewayIp() {
        return WifiUtils.getGatewayIp(AppContext.get());
    }

    /**
     * Returns at once; all work runs on Bolts background threads and results arrive only through
     * listener, which may be null.
     */
    public static void runChecks(final CheckListener listener) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (listener != null)
                    listener.onStart();
                CheckState.start();
                return null;
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
                             @Override
                             public Task<Void> then(Task<Void> task) throws Exception {
                                 // If this step fails, for example because Wi-Fi is off,
                                 // onSuccessTask passes the error down without calling any later
                                 // continuation.
                                 return checkWifiConnection(listener);
                             }
                         }
        ).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    throw new RuntimeException();
                }
                // Reached only when the Wi-Fi step completed with a result, i.e. Wi-Fi is both
                // enabled and connected.
                return checkGatewayDns(listener);
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    throw new RuntimeException();
                }
                // Runs only if the gateway DNS status was 0; any other status failed the previous
                // source.
                return checkDnsHijack(listener);
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    throw new RuntimeException();
                }
                // Runs only if the DNS status was 0; a blacklist hit (2) or missing DHCP info (-1)
                // ends the chain here.
                return checkSpoofing(listener);
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    throw new RuntimeException();
                }
                // Runs only when SpoofChecker completed its source with a result, which it does
                // for a final spoof result of 0.
                return checkHijack(listener);
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    throw new RuntimeException();
                }
                // Runs last and only if the hijack step's source was completed with a result.
                return checkArpTable(listener);
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // runs whether or not the previous steps succeeded
                if (listener != null) {
                    // continueWith runs for success and failure alike, so onFinish and
                    // CheckState.finish happen once the chain settles, whichever step stopped it.
                    listener.onFinish();
                }
                CheckState.finish();
                return null;
            }
        });
    }

    private static Task<Void> checkArpTable(final CheckListener listener) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Checks the device's own Wi-Fi address through WifiUtils.checkAddress; the status
                // is reported and stored, and the source gets a result rather than an error
                // whatever the status.
                int arpTableCheckStatus = WifiUtils.checkAddress(WifiUtils.getWifiAddress(AppContext.get()));
                if (listener != null) {
                    listener.onArpResult(arpTableCheckStatus);
                }

                taskSource.setResult((Void) null);
                CheckState.arpStatus = arpTableCheckStatus;
                return null;
            }

        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * Step 1: Check if wifi is connected properly.
     */
    private static Task<Void> checkWifiConnection(final CheckListener listener) {

        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();

        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // WifiState is refreshed before the two queries below read it.
                WifiState.refresh(AppContext.get());
                boolean isWiFiEnabled = WifiState.isWifiEnabled(AppContext.get());
                boolean isWifiConnected = WifiState.isWifiConnected();
                WifiUtils.checkAddress(WifiUtils.getWifiAddress(AppContext.get()));

                if (listener != null) {
                    listener.onWifiState(isWiFiEnabled, isWifiConnected);
                }

                if (isWiFiEnabled && isWifiConnected) {
                    // continue to the next check
                    taskSource.setResult((Void) null);
                } else {
                    // halt everything
                    taskSource.setError(new Exception());
                }

                return null;
            }
        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * Step 2: Gateway DNS check.
     */
    private static Task<Void> checkGatewayDns(final CheckListener listener) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // perform the gateway dns check
                int gatewayDnsStatus = GatewayDnsCheck.check(AppContext.get());
                // A status other than -1, 0 or 2, say 1, reaches the listener as onWifiResult(0)
                // yet still fails the step below, because that test treats every non-zero value as
                // failure.
                if (listener != null) {
                    if (gatewayDnsStatus == -1) {
                        listener.onStatus(-1);
                    } else if (gatewayDnsStatus == 2) {
                        listener.onWifiResult(1);
                    } else {
                        listener.onWifiResult(0);
                    }
                }

                if (gatewayDnsStatus != 0) {
                    taskSource.setError(new Exception());
                } else {
                    taskSource.setResult((Void) null);
                }

                CheckState.gatewayDnsStatus = gatewayDnsStatus;

                return null;
            }
        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * Step 3: Check the DNS servers against the black list.
     */
    private static Task<Void> checkDnsHijack(final CheckListener listener) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // checkDnsServers yields -1 without DHCP info, 2 for a blacklisted server and 0
                // otherwise; only 0 lets the chain continue.
                byte dnsStatus = DnsHijackCheck.checkDnsServers(AppContext.get());
                if (listener != null) {
                    if (dnsStatus == -1) {
                        listener.onStatus(-1);
                    } else if (dnsStatus == 2) {
                        listener.onDnsResult(2);
                    } else {
                        listener.onDnsResult(0);
                    }
                }

                if (dnsStatus != 0) {
                    taskSource.setError(new Exception());
                } else {
                    taskSource.setResult((Void) null);
                }

                CheckState.dnsStatus = dnsStatus;

                return null;
            }
        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * Step 4: Check for ARP spoofing using the ARP table and a trace route.
     */
    private static Task<Void> checkSpoofing(final CheckListener listener) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A fresh SpoofChecker per run; it starts its own background checks and completes
                // taskSource later, so this callable returns before the step is decided, and
                // forwardError covers only exceptions thrown while starting it.
                SpoofChecker checker = new SpoofChecker(AppContext.get());
                checker.runChecks(taskSource, listener);
                return null;
            }
        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * Step 5: Check for hijacking of some sort.
     */
    private static Task<Void> checkHijack(final CheckListener listener) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        forwardError(Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The source is handed to HijackCheck.check, which decides how this step
                // completes; this callable never sets it.
                HijackCheck.check(AppContext.get(), taskSource, listener);
                return null;
            }
        }), taskSource);
        return taskSource.getTask();
    }

    /**
     * If the callable threw, the error goes to the source with trySetError, which does nothing
     * when the source was already completed, e.g. setResult followed by a later exception. Without
     * this link an exception would leave the source incomplete and the chain would never reach
     * onFinish.
     */
    private static void forwardError(Task<Void> work, final TaskCompletionSource<Void> source) {
        work.continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    source.trySetError(task.getError());
                }
                return null;
            }
        });
    }
}
