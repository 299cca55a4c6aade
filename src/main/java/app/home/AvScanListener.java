package app.home;

import com.dranetix.av.lib.bean.AvInfo;

import java.util.List;

/**
 * Listener of an AvScanner background scan. onScanFinished gets all threats found, then the
 * dangerous ones among them.
 */
public interface AvScanListener {

    void onStart();

    void onProgress(int percentage);

    void onFileScanned(String path, String virusLib);

    void onItemFound(AvInfo avInfo);

    void onThreatsFound(List<AvInfo> list);

    void onScanFinished(List<AvInfo> list, List<AvInfo> dangerList);

    void onCancel();

    void onError(List<AvInfo> list, Throwable throwable);
}
