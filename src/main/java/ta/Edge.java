/*
 * A transition of a timed automaton from a source location to a destination location. It carries
 * an action label, a clock guard, the clocks to reset, the clocks to disable and a free-text tag.
 * The shorter constructors fill in an empty tag, the TRUE guard and the shared Clocks.EMPTY sets.
 * Equality and hashing are derived from toString, so two edges match when their printed forms
 * match, and the tag is not part of that text.
 */
package ta;

import ta.util.ClockConstraint;

public class Edge {
  private Location source;
  private Location destination;
  private ClockConstraint condition;
  private Label label;
  private Clocks reset;
  private Clocks disable;
  private String tag;
  public Edge(Location s, Label l, ClockConstraint c,  Clocks r, Clocks dis, Location d, String tag) {
    source = s;
    destination = d;
    condition = c;
    reset = r;
    label = l;
    this.tag = tag;
    disable = dis;
  }

  public Edge(Location s, Label l, ClockConstraint c,  Clocks r, Clocks dis, Location d) {
    this(s, l, c, r, dis, d, "");
  }
  
  public Edge(Location s, Label l, Location d) {
    this(s, l, ClockConstraint.TRUE, Clocks.EMPTY, Clocks.EMPTY, d, "");
  }

  public ClockConstraint getCondition() {
    return condition;
  }

  public Location getDestination() {
    return destination;
  }

  public Label getLabel() {
    return label;
  }

  public Clocks getReset() {
    return reset;
  }

  public Location getSource() {
    return source;
  }

  public void setDestination(Location destination) {
    this.destination = destination;
  }

  public void setSource(Location source) {
    this.source = source;
  }
    
  /* Retorna true si el edge vuelve a la misma location sin resetear relojes */    
  public boolean isStutter() {
        // Location equality is whatever StringID.equals gives; the guard, label and disable set do
        // not affect the answer.
        if (getDestination().equals(getSource()) && 
            getReset().isEmpty()) {
            return true;
        }
        return false;
    }

  public String toString() {
        String res =
            "("+getSource().getId()+","+
            getLabel()+","+getCondition()+(getReset());
        // The " Dis:" part is printed only when the disable set is non-empty, so edges without
        // disabled clocks print as (sourceId,label,guard[resets],destId).
        if (!getDisable().isEmpty()) {
            res+=" Dis:"+getDisable().toString();
        }
        res+=","+
            getDestination().getId()+")";
        return res;
    }
    
  public String getTag() {
        return tag;
    }
    
  public Clocks getDisable() {
        return disable;
    }

  public boolean equals(Object e1) {
       if (e1 instanceof Edge) {
           Edge e = (Edge) e1;  
           // Labels print according to the Label.isUppercase flag, so whether two edges with
           // differently cased labels compare equal depends on that flag at the moment of the
           // call.
           return this.toString().equals(e.toString());
       }
       else {
           return false;
       } 
  }

  public int hashCode() {
       return toString().hashCode();
  }
} //class Edge
