package app.home;

/**
 * Mutable int wrapper; getValue returns the public field as it currently stands.
 */
public class IntHolder implements ListItem2 {
  public int value;

  public IntHolder(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
