package ta.relevance;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Location;
import ta.ioTA.IOTimedAutomata;
import ta.util.MultiSet;

/**
 * This clase create the relevance analisys of componentes
 */
public class Relevance {

	// Análisis de influencia
	protected InfluenceRelation influenceRelation;

	// Vector de Automatas de tiempo
	protected Vector timedAutomatas;

	// Observador
	protected IOTimedAutomata observer;

	// Grafo del algoritmo
	protected RelevanceGraph graf;

	// Relación de relevancia para componentes
	// Estado del observador -> TreeSet(Automata)
	protected HashMap RelComponents;

	// Relación de relevancia para Rellojes
	// Estado del observador -> TreeSet(Clock)
	protected HashMap RelClocks;

    /*
     * Mapa de determinación por estado del observador:
     * PairLabelAutomata -> Location destino
     */
    protected HashMap determineMap[];

	// DebugMode
	public static boolean debugMode = false;

	// Comp sets para calcular el análsis de influecia
    protected MultiSet compositionSets;    
    
	/**
	 * Order matters: init sets the observer and determineMap, and the influence relation must
	 * exist before run uses it. An override of createInfluenceRelation runs before the subclass's
	 * own field initializers.
	 */
	public Relevance(Vector timedAutomatas, MultiSet compositionSets) {
		init(timedAutomatas, compositionSets);
		createInfluenceRelation(timedAutomatas, compositionSets);
		run();
	}
    
	// Polimorfismo para que analice la influencia de las cosas
	protected void createInfluenceRelation(Vector timedAutomatas, MultiSet compositionSets) {
        InfluenceRelation.setDebugMode(Relevance.debugMode);
		this.influenceRelation = new InfluenceRelation(timedAutomatas, compositionSets);
	}    
    
	public Relevance(Vector timedAutomatas) {
		this(timedAutomatas, new MultiSet());
	}    

	/**
	 * 
	 * Este método inicializa las estructuras para el análisis
	 */
	protected void init(Vector timedAutomatas, MultiSet compositionSets) {
		this.timedAutomatas = timedAutomatas;

		// Element 0 is always the observer. Its location ids must be the decimal numbers 0 to n-1,
		// because they index determineMap and the graph.
		this.observer = (IOTimedAutomata) timedAutomatas.elementAt(0);
		determineMap = new HashMap[observer.getLocations().size()];        
        
        this.compositionSets = compositionSets;
        
		for (int i = 0; i < observer.getLocations().size(); i++) {
            determineMap[i] = new HashMap();
		}
	}

	/**
	 * El análisis. Primero calcula el grafo de dependencia y luego calcula las
	 * componentes y relojes relevantes
	 * 
	 */
	public void run() {
		calculateGraf();
		calculateRel();
	}

	/**
	 * Cálcula las componentes y los relojes relevantes en base a
	 * los elementos del grafo
	 */
	protected void calculateRel() {
		// Keys are the observer location number as a decimal string, such as "2". Values are
		// TreeSets, so clocks must be comparable.
		RelComponents = new HashMap();
		RelClocks = new HashMap();

		for (int i = 0; i < observer.getLocations().size(); i++) {

			if (isDebugMode()) {
				System.out.println("Observador en " + i);
				// Starts at 1 to skip the observer.
				for (int j = 1; j < timedAutomatas.size(); j++) {
					Set S = influenceRelation.getSojournSet(Integer.toString(i), j);
					IOTimedAutomata TA = (IOTimedAutomata) timedAutomatas.elementAt(j);
					System.out.println(TA.getName());
					System.out.print(" S:");
					Iterator it = S.iterator();
					while (it.hasNext()) {
						Location l = (Location) it.next();
						System.out.print(l.getId().toString() + " ");
					}
					System.out.println();
				}
				System.out.println("-------------");
			}

			TreeSet sLocs = new TreeSet();
			TreeSet sClocks = new TreeSet();

			RelComponents.put(Integer.toString(i), sLocs);
			RelClocks.put(Integer.toString(i), sClocks);

			RelevanceGraphElements elems = graf.getElements(i);
			Iterator eIt = elems.values().iterator();
			while (eIt.hasNext()) {
				RelevanceNode node = (RelevanceNode) eIt.next();
				if (node.isMarked()) {
					if (node.isAutomata())
						sLocs.add(new Integer(node.getAutomata()));
					else
						sClocks.add(node.getClock());
				}
			}
		}
	}

	/**
	 * 
	 * Calcula el grafo de dependencia
	 */
	protected void calculateGraf() {
		// Inicializo grafo
		graf = new RelevanceGraph(timedAutomatas);

		// Inicializo tareas
		LinkedList toProcess = new LinkedList();
		// One observer node for every observer location, each marked before queuing so it is never
		// queued again.
		List initStates = graf.initialNodes(); // Esta garantizado por la
												// implementación
		Iterator i = initStates.iterator();

		// Lista inicial de tareas
		while (i.hasNext()) {
			RelevanceNode node = (RelevanceNode) i.next();
			node.mark();
			toProcess.addFirst(node);
		}

		// Algoritmo
		while (toProcess.size() > 0) {
			// Saco el próximo
			RelevanceNode node = (RelevanceNode) toProcess.getFirst();
			toProcess.removeFirst();

			// Nodes are already marked when queued, so this repeat only increments
			// RelevanceNode.marcas.
			node.mark();

			int aut = node.getAutomata();
			String obsLoc = node.getObsLocation();
			IOTimedAutomata Aaut = (IOTimedAutomata) timedAutomatas.elementAt(aut);

			// Procesamiento
			// Si es automata
			if (node.isAutomata()) {
				// Salto (Por influencia)
				for (int j = 0; j < timedAutomatas.size(); j++) {
					if (j != aut) {
						RelevanceNode nodei = graf.getElements(obsLoc, j);
						// Marking on enqueue keeps each node in the queue at most once.
						if (!nodei.isMarked() && influenceRelation.inf(obsLoc, j, aut)) {
							nodei.mark();
							toProcess.addLast(nodei);
						}
					}
				}
				// Salto (Rellojes del automata)
				Iterator rIt = Aaut.getClocks().iterator();
				while (rIt.hasNext()) {
					Clock c = (Clock) rIt.next();
					if (influenceRelation.inf(obsLoc, c, aut)) {
						RelevanceNode nodeX = graf.getElements(obsLoc, c);
						if (!nodeX.isMarked()) {
							nodeX.mark();
							toProcess.addLast(nodeX);
						}
					}
				}
				// Salto (Por determinación (si no está determinada la
				// composición) sobre estados con acciones de entrada desde el
				// observador
				Location loc = (Location) observer.getLocations().get(obsLoc);
				Set edges = observer.getEdges().getEdgesByDest(loc);
				// getEdgesByDest may return null when no observer edge ends here. The observer
				// itself (aut 0) is never checked for determination.
				if (aut != 0 && edges != null) {
					Iterator eIt = edges.iterator();
					while (eIt.hasNext()) {
						Edge e = (Edge) eIt.next();
						Location source = e.getSource();

						// If the label does not fix aut's destination from the source observer
						// state, aut becomes relevant at that source state.
						if (!determine(e.getLabel(), source, aut)) {
							RelevanceNode nodeDet = graf.getElements(source.getId(), aut);
							if (!nodeDet.isMarked()) {
								nodeDet.mark();
								toProcess.addLast(nodeDet);
							}
						}
					}
				}

			} else {
				// Si es un reloj
				Clock x = node.getClock();
				// Salto (Por influencia del reloj sobre otros automatas)
				for (int j = 0; j < timedAutomatas.size(); j++) {
					if (j != aut) {
						RelevanceNode nodei = graf.getElements(obsLoc, j);
						if (!nodei.isMarked() && influenceRelation.inf(obsLoc, j, aut, x)) {
							nodei.mark();
							toProcess.addLast(nodei);
						}
					}
				}
				// Salto (Por influencia sobre su propio automata)
				RelevanceNode nodeaut = graf.getElements(obsLoc, aut);
				if (!nodeaut.isMarked() && influenceRelation.inf(obsLoc, aut, x)) {
					nodeaut.mark();
					toProcess.addLast(nodeaut);
				}

				// Salto (Por reset) sobre estados con acciones de entrada con
				// destino en el estado del observador para las que no se
				// definen reset del reloj
				Location loc = (Location) observer.getLocations().get(obsLoc);
				Set edges = observer.getEdges().getEdgesByDest(loc);
				if (edges != null) {
					Iterator eIt = edges.iterator();
					while (eIt.hasNext()) {
						Edge e = (Edge) eIt.next();
						Location source = e.getSource();
						Label l = e.getLabel();

						// The clock becomes relevant at the source state unless aut has the label
						// and every matching edge from its sojourn states resets it. If aut lacks
						// the label, resetAutomata is not called.
						RelevanceNode nodeClock = graf.getElements(source.getId(), node.getClock());
						if (!nodeClock.isMarked()
								&& (!Aaut.getLabels().contains(l) || !resetAutomata(l,
										source, node.getClock(), aut))) {
							nodeClock.mark();
							toProcess.addLast(nodeClock);
						}
					}
				}
			}

		}
	}

	/**
	 * 
	 * Determinación de un automáta en base a una etiqueta TODO: Es el otro caso
	 * no considerado, es decir, cuando el observador sale a través de una
	 * transición a través de un estado donde anteriormente no se ha salido por
	 * la misma etiqueta. Posiblemente en este caso fuerce a los controladores a
	 * transicionar y por lo tanto sea la misma componente de otra acción de
	 * salida. Puede ser un algun caso especial que se puede soportar. Sin
	 * embargo lleva a que los análisis sean erroneos en algún sentido
	 * 
	 * @param l
	 *            Etiqueta qyue va al observador
	 * @param lObs
	 *            Estado del observador (Origen)
	 * @param i
	 *            Automata al cual se le quiere ver si está determinizado
	 * @return true si todas las transiciones con la etiqueta llevan al mismo
	 *         destino
	 */
	protected boolean determine(Label l, Location lObs, int i) {
		// neverIn stays true until a matching edge is found, so finding no matching edge at all
		// means not determined.
		boolean det = true;
		boolean neverIn = true;
		IOTimedAutomata Ai = (IOTimedAutomata) timedAutomatas.elementAt(i);
		// Extraigo las entradas de quien tienen la etiqueta
		MultiSet inputs = Ai.getInputs();
		Set input = inputs.getSetByElement(l);
		Location dest = null;

		// A null set or one with more than one element from getSetByElement counts as not
		// determined, without scanning any edges.
		if (input != null && input.size() == 1) {
			Set SAi = influenceRelation.getSojournSet(lObs.getId(), i);
			Iterator iS = SAi.iterator();
			// Para cada estado en SAi
			while (iS.hasNext() && det) {
				Location loc = (Location) iS.next();
				// Para cada entrada de ese estado
				Set edges = Ai.getEdges().getEdges(loc);
				if (edges != null) {
					Iterator eIt = edges.iterator();
					while (eIt.hasNext() && det) {
						Edge e = (Edge) eIt.next();
						if (e.getLabel().equals(l)) {
							// Example: matching edges to q2 and q2 keep det true and record q2,
							// while edges to q2 and q3 set det false and end both loops.
							if (neverIn) {
								dest = e.getDestination();
								neverIn = false;
							} else {
								if (!e.getDestination().equals(dest))
									det = false;
							}
						}
					}
				}
			}
		} else {
			det = false;
		}

		if (isDebugMode())
			System.out.println("Determiniza(" + l.toString() + ",A"
					+ Integer.toString(i) + ",S_" + lObs.getId() + ")="
					+ Boolean.toString(det));

		if (det && !neverIn) {
			PairLabelAutomata la = new PairLabelAutomata(l, i);
			// Keyed by the source observer location number. A later call for the same label and
			// automaton overwrites the entry.
			determineMap[Integer.parseInt(lObs.getId())].put(la, dest);
		}

		return det && !neverIn;
	}

	/**
	 * Pregunta si un reloj es reseteado para cualquier vuelta del observador a
	 * un estado l con la etiqueta label sobre un AUt
	 * 
	 * @param l
	 *            Etiqueta que va al observador
	 * @param lObs
	 *            Estado del observador (Origen)
	 * @param x
	 *            Reloj
	 * @param i
	 *            Automata
	 * @return true si todas las transiciones con la etiqueta resetean el reloj
	 */
	protected boolean resetAutomata(Label l, Location lObs, Clock x, int i) {
		// Unlike determine, this starts true, so an empty sojourn set or no edge with the label
		// counts as reset.
		boolean reset = true;
		IOTimedAutomata Ai = (IOTimedAutomata) timedAutomatas.elementAt(i);
		Set SAi = influenceRelation.getSojournSet(lObs.getId(), i);
		Iterator iS = SAi.iterator();
		// Para cada estado en SAi
		while (iS.hasNext() && reset) {
			Location loc = (Location) iS.next();
			// Para cada entrada de ese estado
			Set edges = Ai.getEdges().getEdges(loc);
			if (edges != null) {
				Iterator eIt = edges.iterator();
				while (eIt.hasNext() && reset) {
					Edge e = (Edge) eIt.next();
					if (e.getLabel().equals(l)) {
						if (!e.getReset().contains(x)) {
							reset = false;
						}
					}
				}
			}
		}

		if (isDebugMode())
			System.out.println("Reset(" + l.toString() + "," + x.toString()
					+ ",S_" + lObs.getId() + ")=" + Boolean.toString(reset));

		return reset;
	}

	/**
	 * @return mapa de estado del observador a los rellojes relevantes
	 */
	public HashMap getRelClocks() {
		// Returns the stored map itself, not a copy.
		return RelClocks;
	}

	/**
	 * @return mapa de estado del observador a las componentes relevantes
	 */
	public HashMap getRelComponents() {
		return RelComponents;
	}

	/*
	 * Setea el modo debug (para imprimir info de debuggin por consola)
	 */
	public void setDebugMode(boolean debugM) {
		// Writes the static field, so it switches debug output for every instance and the value
		// the base class passes to InfluenceRelation.
		debugMode = debugM;
	}

	/**
	 * Modo debugging
	 * 
	 * @return true si está activo el modo debugging por consola
	 */
	public boolean isDebugMode() {
		return debugMode;
	}
    
	/*
	 * @return El mapa de determinación
	 */
	HashMap[] getDetermine() {
		return this.determineMap;
	}

	/**
	 * 
	 * @return El vector original de automatas cargados en el relevance
	 */
	Vector getTimedAutomatas() {
		return timedAutomatas;
	}

	/**
	 * Devuelve el observador
	 * 
	 * @return El observador generado para el análisis
	 */
	IOTimedAutomata getObserver() {
		return observer;
	}

    /*
     * Escribe las componentes relevantes
     */
    public void writeRelComponents(OutputStream stream) {
        // The stream is wrapped but not closed, so it stays open for the caller.
        PrintStream out = new PrintStream(stream);
        
        out.println("Active Components:");
        for (int i = 0 ; i < observer.getLocations().size() ; i++) {
            Set s = (Set)getRelComponents().get(Integer.toString(i));
            if (s != null) {
                out.print(Integer.toString(i) + ": " + "{");
                // Indexes come from a TreeSet, so names print in ascending automaton index,
                // separated by ", ".
                Iterator iRC = s.iterator();
                Integer Ai;
                IOTimedAutomata ioTA;
                while (iRC.hasNext()) {
                    Ai = (Integer)iRC.next();
                    ioTA = (IOTimedAutomata)timedAutomatas.elementAt(Ai);
                    String name = ioTA.getName();
                    out.print(name.toString());
                    if (iRC.hasNext())
                        out.print(", ");
                }
                out.println("}");
            }
        }
    }

    /*
     * Escribe los rellojes relevantes
     */
    public void writeRelClocks(OutputStream stream) {
        PrintStream out = new PrintStream(stream);
        
        out.println("Rel Clocks:");
        for (int i = 0 ; i < observer.getLocations().size() ; i++) {
            Set s = (Set)getRelClocks().get(Integer.toString(i));
            if (s != null) {
                // Uses TreeSet formatting, for example 1:[x, y] for clocks printing as x and y.
                out.println(Integer.toString(i) + ":" + s.toString());
            }
        }        
    }

}
