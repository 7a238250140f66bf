/*
 * Renders a timed automaton as a Graphviz DOT digraph: a fixed header, one node line per location,
 * then edge lines grouped by source. Locations are fetched by the ids 0 to size-1, so the ids are
 * expected to be exactly those numbers. The stutter edges of a location are merged into one
 * self-loop.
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

public class DotAutomataWriter extends AutomataWriter {

	public DotAutomataWriter(OutputStream out) {
		super(out);
	}


	public AutomataWriter write(TimedAutomata theTA){
		int i;
		write("/* Automata Temporizado generado automáticamente (do not remove this line) */").newLine();
		newLine();
		write("digraph LTS {").newLine();
		write("node [shape=Mcircle,fontsize=8,width=.25];").newLine().newLine();
		write("edge [fontsize=8,weight=1,constraint=true,len=100];").newLine().newLine();
		write("rankdir=LR;ratio=compress;ranksep=.1;nodesep=.25;").newLine().newLine();
 		
 		Locations universe = theTA.getLocations();
		int locationCount = universe.size();

		Edges aristas = theTA.getEdges();
		for (i = 0; i < locationCount; i++) {
			Location loc = (Location) universe.get(Integer.toString(i));
			write(loc).newLine();
		}
		
		/* imprime las transiciones */ 
		for (i = 0; i < locationCount; i++) {
			Location loc = (Location) universe.get(Integer.toString(i));
			 Set   salientes = aristas.getEdges(loc);
			if (salientes != null){ // a veces los nodos son sumideros, no salen arcos
				Iterator it;
				// Stutter labels collect here, each followed by a literal \n that DOT shows as a
				// line break, so labels a and b give one self-loop labelled a and b on separate
				// lines.
				String labelStutter="";
				for (it = salientes.iterator(); it.hasNext();) {
					Edge e = (Edge) it.next();
					if (!e.isStutter())
						write(e).newLine();
					else
						labelStutter += e.getLabel()+"\\n";
				}
				if (labelStutter.length()>0){
					Edge e = new Edge(loc,new Label(labelStutter.trim()),loc);
					write(e).newLine();
				}
			}
		}

		write("}").newLine();
		return this;
	}

	public AutomataWriter write(Location loc){
		// A location with id 3 and a proposition p prints as 3 [label="3\np"]; the invariant goes
		// in a toplabel attribute unless it equals TRUE.
		write(loc.getId()+" ");  
		if (loc.getProp()!=Proposition.NO){
			write("[label=\""+loc.getId()+"\\n"+loc.getProp()+"\"]");
		}
		if (!loc.getInvariante().equals(ClockConstraint.TRUE)){
			write("[toplabel=\""+loc.getInvariante().toString()+"\"]");
		}
		write(";");
		return this;
	}

	public AutomataWriter write(Edge edge){
		String condition = edge.getCondition().toString();
		write( edge.getSource().getId() + "->"
			                      + edge.getDestination().getId());
		
		
		// The label is built from the label text, a DOT line break, the guard unless it equals
		// TRUE, each reset clock in brackets, then each disabled clock followed by <off>.
		String label = edge.getLabel().toString(); // se pone el label
		label = label + "\\n";
		if (!edge.getCondition().equals(ClockConstraint.TRUE)){
			label = label +condition + " ";
		}
		Iterator it = edge.getReset().iterator();		// setea los relojes en 0
		while (it.hasNext()) { 
			   label =label + "[" +((Clock) it.next()).toString() + "] ";
		}
		it = edge.getDisable().iterator();				// deshabilita
		while (it.hasNext()) { 
			   label = label + ((Clock) it.next()).toString() + " <off> ";
		}
		write(" [label=\""+label+"\" fontcolor=green4 ];");
		return this;
	}

}
