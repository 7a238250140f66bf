package ta;

/**
 * Base of the named elements (clocks, labels, locations): two objects with the same text are
 * equal, hash alike and sort by their text.
 */
public class StringID implements Comparable {
  private String value;

  public StringID(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean equals(Object obj) {
    return obj instanceof StringID && value.equals(((StringID) obj).value);
  }

  public int hashCode() {
    return value.hashCode();
  }

  public int compareTo(Object o) {
    return value.compareTo(((StringID) o).value);
  }

  public String toString() {
    return value;
  }
}
