package app.home;

/**
 * Two values handed on together, e.g. in a Message's obj.
 */
public class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
