package app.home;

import com.dranetix.av.lib.bean.AvInfo;

import java.util.List;

/**
 * Listener of a ScanManager scan. Called on the scan thread: onScanStart, then onScanFile and
 * onScanProgress (percent done) per target with onVirusFound for each threat, then one of onScanSuccess,
 * onScanCancel (after onScanInterrupted) or onScanError.
 */
public interface ScanCallback {

    void onScanStart();

    void onScanFile(String dirName, String path);

    void onVirusFound(AvInfo avInfo);

    void onScanInterrupted();

    void onScanSuccess(List<AvInfo> avInfos);

    void onScanCancel(List<AvInfo> avInfos);

    void onScanError(List<AvInfo> avInfos, Throwable e);

    void onScanProgress(int index);
}
