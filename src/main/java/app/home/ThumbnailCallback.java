/*
 * Callback with one method for a successful thumbnail load and one for a failed load.
 */
package app.home;

public interface ThumbnailCallback {
    void onLoaded();

    void onFailed();
}
