package ta.relevance;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import ta.Clock;
import ta.ioTA.IOTimedAutomata;

/**
 * Esta clase define el Grafo de dependencia para los algoritmos de análisis de
 * relevancia
 */
class RelevanceGraph {

	// Elementos por estado del observador
	private RelevanceGraphElements graf[];

	private Vector timedAutomatas;

	private LinkedList initialNodes;

	public RelevanceGraph(Vector timedAutomatas) {
		IOTimedAutomata observer = (IOTimedAutomata) timedAutomatas
				.elementAt(0);
		this.timedAutomatas = timedAutomatas;
		// One element map per observer location, indexed by the location number.
		graf = new RelevanceGraphElements[observer.getLocations().size()];
		initializeGraph();
	}

	private void initializeGraph() {
		// Inicializo los nodos
		initialNodes = new LinkedList();
		for (int i = 0; i < graf.length; i++) {
			RelevanceGraphElements elems = new RelevanceGraphElements();
			graf[i] = elems;
			for (int j = 0; j < timedAutomatas.size(); j++) {
				IOTimedAutomata ioTA = (IOTimedAutomata) timedAutomatas
						.elementAt(j);
				RelevanceNode autNode = new RelevanceNode(j, Integer
						.toString(i));
				// Automaton nodes are keyed by the decimal index and clock nodes by the clock's
				// toString. Clock names must therefore differ across automata and from every index
				// string, or a later put replaces a node.
				elems.put(Integer.toString(j), autNode);
				// Only the observer's node (index 0) at each observer location starts the search.
				if (j == 0)
					// observador (prestar atención si el initial
					// es 1 o 0)
					initialNodes.addLast(autNode);
				Iterator cIt = ioTA.getClocks().iterator();
				while (cIt.hasNext()) {
					Clock c = (Clock) cIt.next();
					RelevanceNode clockNode = new RelevanceNode(c, j, Integer
							.toString(i));
					elems.put(c.toString(), clockNode);
				}
			}
		}
	}

	public RelevanceGraphElements getElements(int i) {
		return graf[i];
	}

	public RelevanceNode getElements(String l, Clock c) {
		// l must be a decimal observer location number in range. An unknown key returns null.
		RelevanceGraphElements elems = graf[Integer.parseInt(l)];
		return (RelevanceNode) elems.get(c.toString());
	}

	public RelevanceNode getElements(String l, int i) {
		RelevanceGraphElements elems = graf[Integer.parseInt(l)];
		return (RelevanceNode) elems.get(Integer.toString(i));
	}

	/**
	 * Devuelve los nodos del observador (automata 0) para cada estado del
	 * observador
	 * 
	 * @return lista de nodos iniciales
	 */
	public List initialNodes() {
		return initialNodes;
	}
}
