/*
 * An action label whose equality, hash and ordering all use an upper-cased copy of its value, so
 * "a" and "A" are the same label. toString shows the original text unless the class-wide uppercase
 * flag is set.
 */
package ta;

public class Label extends StringID {
  protected static boolean uppercase = false;
  protected String valueUpCase;
  public Label(String value) {
    super(value);
    valueUpCase = value.toUpperCase();
  }
  
  public boolean equals(Object obj) {
    // obj must be a non-null Label, because the cast is unchecked and the field is then read
    // directly.
    Label l = (Label) obj;
    return valueUpCase.equals(l.valueUpCase);
  }
  
  public int hashCode() {
    return valueUpCase.hashCode();
  }
  
  public int compareTo(Object o) {
    Label l = (Label) o;
    return valueUpCase.compareTo(l.valueUpCase);
  }
  
  public String toString() {
    if (isUppercase()) return valueUpCase.toString();
    return super.toString();
  }

  public static boolean isUppercase() {
    return uppercase;
  }

  /**
   * The flag is static, so it changes how every Label prints, including inside Edge.toString.
   */
  public static void setUppercase(boolean b) {
    uppercase = b;
  }
}
