package ta;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Set of edges with indexes by source, destination and label. Only add updates the indexes;
 * inherited remove, clear and retainAll leave them unchanged.
 */
public class Edges extends HashSet {
  private HashMap sourceLocationMap = new HashMap();
  private HashMap destLocationMap = new HashMap();
  private HashMap onlyLabelMap = new HashMap();
  private HashMap labelMap = new HashMap();
  private HashMap labelToLocationMap = new HashMap();
  public Edges() {
  }

  public Edges(int capacity) {
      super(capacity);
  }

  public boolean add(Object o) {
    // The indexes are updated even when the edge was already present; being sets, they absorb the
    // duplicate.
    boolean res = super.add(o);
    Edge e = (Edge) o;
    addToLocationMap(e);
    addToDestinationMap(e);
    addToLabelMap(e);
    addToOnlyLabelMap(e);
    return res;
  }
  
  /** el conjunto de edges que salen de l. */
  public Set getEdges(Location l) {
    // Null, not an empty set, when no edge leaves l; the result is the live index entry.
    return (Set) sourceLocationMap.get(l);
  }

  /** el conjunto de edges que llegan a l. */
  public Set getEdgesByDest(Location l) {
    // Null when no edge reaches l; same live index entry.
    return (Set) destLocationMap.get(l);
  }

  public Set allEdges() {
    return this;
  }
  
  /** retorna los edges etiquetados con el label l*/
  public Set getEdges(Label l) {
     // Null for a label no edge carries.
     return (Set) labelMap.get(l);
  }
  
  /** retorna todas las locations desde  donde se puede alcanzar 
      un edge etiquetado con l */
  public Set getLocations(Label l) {
     // Source locations of edges labelled l; null when there are none.
     return (Set) labelToLocationMap.get(l);
  }
  
  /** retorna los edges que salen de loc con el label indicado*/
  public Set getEdges(Location loc, Label label) {
    // Gives an empty set instead of null; labels are matched with equals, so case is ignored.
    Set edges = getEdges(loc);
    HashSet res = new HashSet();
    if (edges == null) {
        return res;
    }
    Iterator eIt = edges.iterator();
    while (eIt.hasNext()) {
        Edge e = (Edge) eIt.next();
        if (e.getLabel().equals(label)) {
            res.add(e);
        }
    }
    return res;
  }

  /** todos las transiciones que salen de las locations locs */
  public Set getEdges(Set locs) {
    // Scans every edge, so cost grows with the whole set, not with locs.
    HashSet res = new HashSet();
    Iterator eIt = iterator();
    while (eIt.hasNext()) {
        Edge e = (Edge) eIt.next();
        if (locs.contains(e.getSource())) {
            res.add(e);
        }
    }
    return res;
  }  
  
  public Labels getLabels(Location l) {
     // Labels on edges leaving l; null when none leave it.
     return (Labels) onlyLabelMap.get(l);
  }
  /** el conjunto de edges que salen de los estados s y emiten el label */
  public Set getEdges(Set locs, Label label) {
    HashSet res = new HashSet();
    Iterator locIt = locs.iterator();
    while (locIt.hasNext()) {
        Location loc = (Location) locIt.next();
        Set edges = getEdges(loc);
        if (edges != null) {
            Iterator eIt = edges.iterator();
            while (eIt.hasNext()) {
                Edge e = (Edge) eIt.next();
                // Labels are matched with equals, as in getEdges(Location, Label).
                if (e.getLabel().equals(label)) {
                    res.add(e);
                }
            }
        }
    }
    return res;
  }

  private void addToLabelMap(Edge e) {
     Label l = e.getLabel();
     HashSet lEdges = (HashSet) labelMap.get(l);
     HashSet lLocs = (HashSet) labelToLocationMap.get(l);
     // Both label maps get their entries together, so a missing entry in one means a missing entry
     // in the other.
     if (lEdges==null) {
        lEdges = new HashSet();
        lLocs = new HashSet();
        labelMap.put(l,lEdges);
        labelToLocationMap.put(l,lLocs);
     }
     lEdges.add(e);
     lLocs.add(e.getSource());
  }
    
  private void addToLocationMap(Edge e) {
      Location loc = e.getSource();
      HashSet lEdges = (HashSet) sourceLocationMap.get(loc);
      if (lEdges==null) {
          lEdges = new HashSet();
          sourceLocationMap.put(loc,lEdges);
      }
      lEdges.add(e);
  }

  private void addToDestinationMap(Edge e) {
      Location loc = e.getDestination();
      HashSet lEdges = (HashSet) destLocationMap.get(loc);
      if (lEdges==null) {
          lEdges = new HashSet();
          destLocationMap.put(loc,lEdges);
      }
      lEdges.add(e);
  }
  private void addToOnlyLabelMap(Edge e) {
      Location loc = e.getSource();
      Labels lLabels = (Labels) onlyLabelMap.get(loc);
      if (lLabels==null) {
          lLabels = new Labels();
          onlyLabelMap.put(loc,lLabels);
      }
      lLabels.add(e.getLabel());
  }
  public static void main(String [] args) {
    
  }
}
