// Stand-in for the AVL antivirus engine SDK's scan listener (com.cyroza.engine.scan.engine.ScanCallback).
// Order: onStart, then per target onScanFile and (when flagged) onVirusFound, then exactly one of
// onFinished, onCancelled (isCancelled() turned true) or onError.
package com.cyroza.engine.scan.engine;

import java.util.List;

public interface ScanCallback {

    void onStart(int total);

    void onScanFile(int index, String name, String path);

    void onVirusFound(ScanResult result);

    boolean isCancelled();

    void onFinished(List<ScanResult> threats);

    void onCancelled(List<ScanResult> threats);

    void onError(List<ScanResult> threats, int errorCode);
}
