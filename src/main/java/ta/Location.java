/*
 * A location of a timed automaton, identified by the id string held in StringID, with a clock
 * invariant, a proposition and a tag. The shorter constructors default to an empty tag,
 * Proposition.NO and ClockConstraint.TRUE. Locations keys these objects by getId, so calling setId
 * after insertion leaves the old key in the map.
 */
package ta;

import ta.util.ClockConstraint;

public class Location extends StringID {
  private ClockConstraint invariante;
  private Proposition prop;
  private String tag;
  public Location(String id, ClockConstraint invariante, Proposition prop, String tag) {
    super(id);
    this.tag = tag;
    this.invariante = invariante;
    this.prop = prop;
  }
  
  
  public Location(String id, ClockConstraint invariante, Proposition prop) {
    this(id, invariante, prop, "");
  }
  
  public Location(String id, ClockConstraint invariante) {
    this(id, invariante, Proposition.NO);
  }
  
  public Location(String id) {
    this(id, ClockConstraint.TRUE);
  }

  public String getId() {
    return super.getValue();
  }
  public ClockConstraint getInvariante() {
    return invariante;
  }
  public Proposition getProp() {
    return prop;
  }
  public void setId(String id) {
    super.setValue(id);
  }
  public void setInvariante(ClockConstraint invariante) {
    this.invariante = invariante;
  }
  public void setProp(Proposition prop) {
    this.prop = prop;
  }
  
  public String getTag() {
    return tag;
  }
  
  public void setTag(String tag) {
    this.tag = tag;
  }
  
  public String toString() {
    // Prints as <id,P:prop,I:invariant,T:tag>; prop, invariante and tag must all be non-null here.
    return "<"+super.toString()+",P:"+prop.toString()+",I:"+
           invariante.toString()+",T:"+tag.toString()+">";  
  }

}
