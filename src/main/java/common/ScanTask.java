package common;

/**
 * Background task the scheduler runs at start-up: the periodic scans themselves start from the
 * app's services and screens, so it has nothing of its own to do.
 */
public class ScanTask implements Runnable {
    @Override
    public void run() {
    }
}
