/*
 * A HashSet of clocks whose constructors only pass through to HashSet.
 */
package ta;

import java.util.Collection;
import java.util.HashSet;

public class Clocks extends HashSet {
  /**
   * A shared empty set used as the default reset and disable set by Edge and TimedAutomata. It is
   * a mutable HashSet, so adding to it would change every holder.
   */
  public final static Clocks EMPTY = new Clocks();
  
  public Clocks() {
  }
  
  public Clocks(Collection c) {
    super(c);
  }

  public Clocks(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public Clocks(int initialCapacity) {
    super(initialCapacity);
  }

}
