package app.home;

/**
 * Safety of one network from its last check: level 0 safe, 1 warning.
 */
public class SecurityInfo {

    private final int level;

    public SecurityInfo(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
