/*
 * Writes a timed automaton as text with #states, #trans and #clocks headers, followed by one block
 * per location: state, optional prop, invar and its outgoing transitions. The format needs the
 * initial location to have id 0, so write first renumbers through transformTA when it does not and
 * notes this in a comment. Locations are then fetched by the ids 0 to size-1.
 */
package ta.writers;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import ta.Clock;
import ta.Edge;
import ta.Edges;
import ta.Label;
import ta.Location;
import ta.Locations;
import ta.Proposition;
import ta.TimedAutomata;
import ta.util.ClockConstraint;

public class KronosAutomataWriter extends AutomataWriter {

	public KronosAutomataWriter(OutputStream out) {
		super(out);
	}


	public AutomataWriter write(TimedAutomata theTA){
		TimedAutomata ta1 = theTA;
		write("/* Automata Temporizado generado automáticamente (do not remove this line) */").newLine();
		newLine();
		
		// ta1 stays the given automaton unless the initial id differs from "0"; everything below
		// reads ta1.
		if (!theTA.getInitialLocation().getId().equals("0")){
			write("/* Nota: El Automata fue  tranformado pues su locacion inicial no era 0 */").newLine();
			newLine();
			ta1=transformTA(theTA);
		}
		
		write("/* Generales */").newLine();
		Locations universe = ta1.getLocations();
		int locationCount = universe.size();
		write("#states "+locationCount).newLine();
		Edges aristas = ta1.getEdges();
		write("#trans "+aristas.size()).newLine();
		// The count and the clock names share one line, with the names separated by single spaces
		// and none trailing.
		write("#clocks "+ta1.getClocks().size()+" ");
		Iterator relojes = ta1.getClocks().iterator();
		Clock r;
		while (relojes.hasNext()){
			r = (Clock)relojes.next();
			write(r);
			if (relojes.hasNext())
				write(" ");
		}
		newLine();
		newLine();
		write("/* Locaciones y transiciones */").newLine(); //genera todas las locaciones a partir de *universe*
		newLine();

		for (int i = 0; i < locationCount; i++) {
			Location loc = (Location)universe.get(Integer.toString(i));
			write("/* Location: " + loc + " */").newLine();
			write(loc);
			// Every location gets a trans: line, even one with no outgoing edges.
			Set   salientes = aristas.getEdges(loc);
			write("trans: ").newLine();
			if (salientes != null){ // a veces el nodo es sumidero y no salen arcos
				Iterator it;
				for (it = salientes.iterator(); it.hasNext();) {
					Edge e = (Edge) it.next();
					write(e).newLine();
				}
			}
			newLine();
		}

		return this;
	}

	public AutomataWriter write(Clock c){
		write(c.toString());
		return this;
	}

	public AutomataWriter write(Location loc){
		write("state: "+loc.getId()).newLine();
		if (loc.getProp()!=null && loc.getProp()!=Proposition.NO){
			write("prop: "+loc.getProp().toString()).newLine();
		}
		// The invariant is always written through its toString, so a Top invariant shows as invar:
		// true.
		write("invar: "+loc.getInvariante() ).newLine();
		return this;
	}

	public AutomataWriter write(Edge edge){
		// A non-empty tag is written as a comment line above the transition.
		if (!"".equals(edge.getTag())){
			write(" /* "); write(edge.getTag()); write(" */");newLine();
		}
		// A transition with guard x<5, label a, resets of clocks printing as x and y and
		// destination 2 prints as x<5 => a ; RESET{x y} ; goto 2. The source is implied by the
		// state block it sits in, and disabled clocks are not written.
		write( edge.getCondition() ).write(" => ");
		write( edge.getLabel() ).write(" ; ") ;
		write("RESET{");
		Iterator it = edge.getReset().iterator();		// setea los relojes en 0
		while (it.hasNext()) {
			   write(((Clock) it.next()));
			   if(it.hasNext())
				write(" ");
		}
		write("} ; goto ");
		write( edge.getDestination().getId());
		return this;
	}

	public AutomataWriter write(Label label){
		write(label.toString());
		return this;
	}


	public AutomataWriter write(ClockConstraint constraint) {
		return super.write(constraint);
	}

	/**
	 * Gives the initial location id 0 and shifts each id below the initial one up by one, so with
	 * initial location 3, 0 becomes 1 and 4 stays 4; all ids must parse as integers. Each new
	 * location's tag starts with Era and its old id.
	 */
	private TimedAutomata transformTA(TimedAutomata theTa){
		Locations locs = new Locations(theTa.getLocations().size());
		Edges edges = new Edges(theTa.getEdges().size());
		locs.add(theTa.getInitialLocation());
		int init = Integer.parseInt(theTa.getInitialLocation().getId());
		
		// Only non-initial locations are shifted, which keeps the ids contiguous; the id-by-index
		// loop in write relies on that.
		Iterator iLoc = theTa.getLocations().iterator();
	         while (iLoc.hasNext()) {
			Location loc= (Location)iLoc.next();
			Location newLoc=null;
			if (loc!=theTa.getInitialLocation()){
				int old = Integer.parseInt(loc.getId());
				String id = Integer.toString(old < init ? old+1 : old);
				newLoc=new Location(id,
													loc.getInvariante(),
													loc.getProp(),
                                                    "Era "+loc.getId()+". "+loc.getTag());
			} else {
				newLoc=new Location("0",
						   							loc.getInvariante(),
													loc.getProp(),
													"Era "+theTa.getInitialLocation().getId()+". "+loc.getTag());
			}
			locs.add(newLoc);
	         }
	         
	         // Each edge is rebuilt between the renumbered locations, found in locs by the same
	         // shift rule; an endpoint identical to the old initial location maps to 0.
	         Iterator iE = theTa.getEdges().allEdges().iterator(); 
	         while (iE.hasNext()){
	         	Edge e=(Edge)iE.next();
	         	Location sLoc = e.getSource();
	         	Location dLoc = e.getDestination();
	         	int sOld = Integer.parseInt(sLoc.getId());
	         	int dOld = Integer.parseInt(dLoc.getId());
	         	String sId = Integer.toString(sOld < init ? sOld+1 : sOld);
	         	String dId = Integer.toString(dOld < init ? dOld+1 : dOld);
	         	if (sLoc!=theTa.getInitialLocation()) {
					sLoc = (Location)locs.get(sId);
	         	} else {
					sLoc = (Location)locs.get("0");
	         	}
	         	if (dLoc!=theTa.getInitialLocation()) {
					dLoc = (Location)locs.get(dId);
	         	} else {
					dLoc = (Location)locs.get("0");
	         	}
	         	// The label, guard, resets, disabled clocks and tag of the old edge are passed to
	         	// the new edge unchanged.
	         	edges.add(new Edge(
	         			sLoc,
						e.getLabel(),
						e.getCondition(),
						e.getReset(),
						e.getDisable(),
						dLoc,
						e.getTag()));
	         }
	         // The new automaton is given the old labels, clocks and disabled clocks, and the
	         // location with id 0 as its initial location.
	         TimedAutomata ta1 = new TimedAutomata(locs,
                                                 edges,
                                                 theTa.getLabels(),
                                                 theTa.getClocks(),
                                                 theTa.getDisableClocks(),
                                                 (Location)locs.get("0"));
	
		return ta1;
	}
	
}
