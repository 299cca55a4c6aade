/*
 * Wraps one mutable int so several holders of the same reference can read and change it.
 */
package app.home;

public class IntHolder {
  public int value;

  public IntHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
