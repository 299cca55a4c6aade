package app.home;

/**
 * A simple wrapper that holds a single integer value.
 */
public class ValueHolder {

    /**
     * Set only in the constructor; with no setter, it never changes.
     */
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
