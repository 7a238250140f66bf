/*
 * A HashSet of labels; since Label ignores case, adding "a" and then "A" keeps only the first.
 */
package ta;

import java.util.Collection;
import java.util.HashSet;

public class Labels extends HashSet {
  public Labels() {
  }
  
  public Labels(Collection c) {
    super(c);
  }

  public Labels(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public Labels(int initialCapacity) {
    super(initialCapacity);
  }

}
