/*
 * Pairs a string value with a long time; toString yields just the value.
 */
package android.support.v4;

public class TimedValue {
  public long time;
  public String value;

  public TimedValue(long time, String value, int type, int ev) {
    this.time = time;
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value;
  }
}
