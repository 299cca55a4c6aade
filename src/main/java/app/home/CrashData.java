package app.home;

/**
 * One native crash report from a {@link CrashDataSource}: the key that names it and its content.
 */
public class CrashData {
    public byte[] key;
    public byte[] content;

    public CrashData(byte[] key, byte[] content) {
        this.key = key;
        this.content = content;
    }
}
