/*
 * Keeps the latest home image and WeChat size results in one shared instance; the volatile fields
 * make a write visible to other threads, and null means no result is held.
 */
package app.home;

/**
 * The latest home scan results other screens read again.
 */
public class ScanResultCache {

    private static final ScanResultCache INSTANCE = new ScanResultCache();

    public volatile ItemDetail.SizeInfo imageResult;
    public volatile ItemDetail.SizeInfo weChatResult;

    public static ScanResultCache getInstance() {
        return INSTANCE;
    }

    public void setImageResult(ItemDetail.SizeInfo result) {
        this.imageResult = result;
    }

    public void setWeChatResult(ItemDetail.SizeInfo result) {
        this.weChatResult = result;
    }
}
