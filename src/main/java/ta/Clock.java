/*
 * A clock of a timed automaton that holds its string value through StringID and adds nothing else.
 */
package ta;

public class Clock extends StringID {
  public Clock(String value) {
    super(value);
  }

}
