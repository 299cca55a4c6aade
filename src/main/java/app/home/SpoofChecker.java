/*
 * Decides the ARP spoofing step of NetworkChecks by running two probes in parallel: a trace route
 * that looks for the gateway among the first entries and an ARP table check through
 * ArpSpoofDetector. runChecks waits for both with whenAllResult, takes the ARP result (type 0) as
 * the verdict, reports it to the listener, completes the caller's TaskCompletionSource and stores
 * it in CheckState.spoofStatus. The trace result (type 1) is used only in the analytics event
 * logged when both results exist. Each probe catches errors from its main check and turns them
 * into a result code.
 */
package app.home;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class SpoofChecker {

    /**
     * Models whose spoof verdict is forced to 0, matched exactly against Build.MODEL.
     */
    private static final String[] blockedModels = {"SM-J530F"};

    private Context context;

    public SpoofChecker(Context context) {
        this.context = context;
    }

    /**
     * Runs the spoof detection check.
     *
     * @param taskSource the task source provided by NetworkChecks
     */
    public void runChecks(final TaskCompletionSource taskSource, final CheckListener listener) {

        // Both probe tasks are created inside this callable, so they are already running while
        // whenAllResult waits for them.
        Task.callInBackground(new Callable<List<Task<CheckResult>>>() {

            @Override
            public List<Task<CheckResult>> call() throws Exception {
                List<Task<CheckResult>> checkList = new ArrayList<>();
                checkList.add(checkTraceRoute());
                checkList.add(checkArpTable());
                return checkList;
            }

        }).onSuccessTask(new Continuation<List<Task<CheckResult>>, Task<List<CheckResult>>>() {
            @Override
            public Task<List<CheckResult>> then(Task<List<Task<CheckResult>>> listTask) throws Exception {
                return Task.whenAllResult(listTask.getResult());
            }
        }).continueWith(new Continuation<List<CheckResult>, Void>() {
            @Override
            public Void then(Task<List<CheckResult>> listTask) throws Exception {
                List<CheckResult> checkResults = listTask.getResult();
                CheckResult spoofCheckResult = null;
                for (CheckResult checkResult : checkResults) {
                    // Only the ARP table result decides; with no type 0 result the verdict
                    // defaults to 0.
                    if (checkResult.type == 0) {
                        spoofCheckResult = checkResult;
                        break;
                    }
                }

                // For example ARP value 2 with trace value 0 gives 2, while ARP 0 with trace 2
                // gives 0.
                int finalResult = spoofCheckResult != null ? spoofCheckResult.value : 0;
                // listed models always pass the check

                HashSet<String> blockedModelSet = new HashSet<>();
                Collections.addAll(blockedModelSet, blockedModels);

                // Applied after the verdict is chosen, so a listed model reports 0 even when the
                // ARP check found 2 or -1.
                if (Build.MODEL != null && blockedModelSet.contains(Build.MODEL)) {
                    finalResult = 0;
                }

                if (listener != null) {
                    if (finalResult == -1) {
                        listener.onStatus(-1);
                    } else if (finalResult == 2) {
                        listener.onStatus(2);
                    } else {
                        listener.onStatus(0);
                    }
                }

                // Any non-zero verdict, -1 or 2 from ArpSpoofDetector, fails the step and so skips
                // the hijack and ARP address steps in NetworkChecks.
                if (finalResult != 0) {
                    taskSource.setError(new Exception());
                } else {
                    taskSource.setResult((Void) null);
                }

                if (checkResults != null) {

                    CheckResult arpCheckResult = null;
                    CheckResult traceCheckResult = null;
                    for (CheckResult checkResult : checkResults) {
                        if (checkResult.type == 0) {
                            arpCheckResult = checkResult;
                        } else if (checkResult.type == 1) {
                            traceCheckResult = checkResult;
                        }
                    }

                    // The analytics event needs both results and carries the ARP and trace values
                    // under separate keys.
                    if (arpCheckResult != null && traceCheckResult != null) {

                        Bundle logParams = new Bundle();
                        logParams.putInt("arp_file_check_result_l", arpCheckResult.value);
                        logParams.putInt("arp_trace_check_result_l", traceCheckResult.value);
                        Analytics.logEvent(67295605, logParams);
                    }


                }
                CheckState.spoofStatus = finalResult;

                return null;
            }
        });

    }

    /**
     * Value -1 means no gateway or an empty trace, 2 means the gateway was not among the first two
     * entries, -3 and -4 stand for ArpException and TraceException, and any other exception from
     * the trace counts as 0.
     */
    private Task<CheckResult> checkTraceRoute() {

        final TaskCompletionSource<CheckResult> taskSource = new TaskCompletionSource<>();

        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                CheckResult traceCheckResult = new CheckResult();
                traceCheckResult.type = 1;

                String gatewayIp = getGatewayIp(context);
                boolean isGatewayEmpty = EmptyChecker.isEmpty(gatewayIp);
                if (isGatewayEmpty) {
                    traceCheckResult.value = -1;
                    taskSource.setResult(traceCheckResult);
                    return null;
                }

                int checkResult = 0;

                try {
                    List<String> trace = TraceRouteUtils.trace(context, 3);
                    if (trace.size() <= 0) {
                        checkResult = -1;
                    } else {
                        int index;
                        // index stops at the first non-empty entry containing the gateway text and
                        // otherwise ends at trace.size(); a three-entry trace with the gateway
                        // third gives index 2, and with no match index 3, both yielding 2.
                        for (index = 0; index < trace.size(); index++) {
                            String ip = trace.get(index);
                            if (EmptyChecker.isEmpty(ip)) {
                                continue;
                            }

                            if (ip.contains(gatewayIp)) {
                                break;
                            }
                        }

                        // the gateway must be one of the first two hops
                        if (index != 0 && index != 1) {
                            checkResult = 2;
                        }
                    }
                } catch (ArpException e) {
                    checkResult = -3;
                } catch (TraceException e) {
                    checkResult = -4;
                } catch (Exception e) {
                    checkResult = 0;
                }
                traceCheckResult.value = checkResult;
                taskSource.setResult(traceCheckResult);
                return null;
            }
        });

        return taskSource.getTask();
    }

    /**
     * Any exception from ArpSpoofDetector becomes 0, so an error here lets the spoof step pass.
     */
    private Task<CheckResult> checkArpTable() {
        final TaskCompletionSource<CheckResult> taskSource = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                int arpTableCheckStatus;
                try {
                    // A new detector per check, so its gateway and gatewayMac fields start empty.
                    arpTableCheckStatus = new ArpSpoofDetector().detectSpoofing(AppContext.get());
                } catch (Exception e) {
                    arpTableCheckStatus = 0;
                }
                CheckResult arpTableCheckResult = new CheckResult();
                arpTableCheckResult.type = 0;
                arpTableCheckResult.value = arpTableCheckStatus;
                taskSource.setResult(arpTableCheckResult);
                return null;
            }
        });
        return taskSource.getTask();
    }

    /**
     * Gets the current gateway address
     *
     * @return the ip as a String object
     */
    public static String getGatewayIp(Context context) {
        // Returns null when the Wi-Fi service, DHCP info or gateway (value 0) is missing;
        // otherwise the gateway in dotted form, read low byte first by formatIpAddress.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return null;
        }

        if (dhcpInfo.gateway == 0)
            return null;
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    /**
     * Represents a result of a single test.
     */
    private static class CheckResult {

        /**
         * Type of check. 0 = ARP table check, 1 = trace route check.
         */
        public int type = 0;

        /** Integer return value. */
        public int value = 0;
    }
}
