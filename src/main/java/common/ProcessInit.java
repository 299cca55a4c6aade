package common;

/**
 * Per-process start-up hook of the maker's libraries; nothing of them needs set-up here.
 */
public final class ProcessInit {
    private ProcessInit() {
    }

    public static void init() {
    }
}
