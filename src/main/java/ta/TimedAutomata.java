/*
 * A timed automaton built from its locations, edges, labels, clocks, clocks to disable, initial
 * location and a name. The no-argument constructor leaves every field null, so the parts must be
 * set before they are read. The five-argument constructor uses the shared Clocks.EMPTY as the
 * disable set. showTA prints each location followed by its outgoing edges.
 */
package ta;

import java.util.Iterator;

public class TimedAutomata {
  protected Locations locations;
  protected Edges edges;
  protected Labels labels;
  protected Clocks clocks;
  protected Clocks disableClocks;
  protected Location initialLocation; 
  protected String name;
  public TimedAutomata() {    
  }
  public TimedAutomata(Locations locs, Edges e, 
                       Labels l, Clocks c, Clocks dc, Location i) {
    locations = locs;
    edges = e;
    labels = l;
    clocks = c;
    disableClocks = dc;
    initialLocation = i;
  }

  public TimedAutomata(Locations locs, Edges e, 
                       Labels l, Clocks c, Location i) {
	  this(locs, e, l, c, Clocks.EMPTY, i);
  }
  
  public Clocks getClocks() {
    return clocks;
  }
  public Edges getEdges() {
    return edges;
  }
  public Labels getLabels() {
    return labels;
  }
  public Locations getLocations() {
    return locations;
  }
  public Location getInitialLocation() {
    return initialLocation;
  }
  public void setClocks(Clocks clocks) {
    this.clocks = clocks;
  }
  public void setEdges(Edges edges) {
    this.edges = edges;
  }
  public void setLabels(Labels labels) {
    this.labels = labels;
  }
  public void setLocations(Locations locations) {
    this.locations = locations;
  }
  public void setInitialLocation(Location initialLocation) {
    this.initialLocation = initialLocation;
  }
  /**
   * Looks up locations by the ids "0", "1" and so on up to size()-1, so every location must have a
   * consecutive numeric id starting at 0; otherwise get returns null and toString fails.
   */
  public void showTA()
    {
      int nroEsta = 0;
      while(nroEsta < getLocations().size())
        {
          String nro = Integer.toString(nroEsta);
          Location l = (Location)getLocations().get(nro); //las locations se buscan por id numerico
          System.out.println(l.toString());
          // A location with no outgoing edges has no entry in the source map of Edges, so only its
          // own line is printed.
          if(getEdges().getEdges(l) != null)
            {
              Iterator ei = getEdges().getEdges(l).iterator();
              while(ei.hasNext())  
              {  
               Edge ej = (Edge)ei.next();
               System.out.println("  "+ej.toString());
              }   
            }
        nroEsta++;  
        }
 
   } //fin f
  public static void main(String [] args) {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
  
  public String toString() {
    // Returns null until setName is called; the parsing code in AutomataTranslator and
    // ExpGenerator sets it right after parsing.
    return getName();
  }

  public Clocks getDisableClocks() {
    return disableClocks;
  }

}
