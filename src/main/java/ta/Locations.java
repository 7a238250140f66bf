/*
 * A map from location id to Location. add keys each location by getId, so a later location with
 * the same id replaces the earlier one. iterator walks the Location values, not the ids.
 */
package ta;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Locations extends HashMap {
  public Locations(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public Locations(int initialCapacity) {
    super(initialCapacity);
  }

  public Locations() {
    super();
  }

  public Locations(Map m) {
    super(m);
  }
  
  public void add(Location l) {
    put(l.getId(),l);
  }
  
  public Iterator iterator() {
    return values().iterator();
  }

}
