package ta.relevance;

import ta.Clock;

/**
 * Esta clase define los nodos del grafo de dependencia para el análisis de
 * relevancia para componentes y relojes
 */

class RelevanceNode {

	// Reloj
	private Clock clock;

	// Automata
	private int aut;

	// Estado del observador
	private String obsLoc;

	// Clock | Automata
	private boolean isClock;

	// Marca para ver si un estado fue procesado o no.
	private boolean mark;

	/**
	 * Counts every mark() call on any node, repeats included, and is never reset here.
	 */
	public static int marcas = 0;

	/**
	 * Un nodo que registra un reloj
	 * 
	 * @param x
	 *            Reloj inicial
	 * @param i
	 *            Id del automata
	 * @param l
	 *            Nombre del estado observador
	 */
	public RelevanceNode(Clock x, int i, String l) {
		this.isClock = true;
		this.clock = x;
		this.aut = i;
		this.mark = false;
		this.obsLoc = l;
	}

	/**
	 * Un nodo de automata
	 * 
	 * @param i
	 *            Id del automata
	 * @param l
	 *            Nombre del estado observador
	 */
	public RelevanceNode(int i, String l) {
		this.isClock = false;
		this.clock = null;
		this.aut = i;
		this.obsLoc = l;
		this.mark = false;
	}

	public Clock getClock() {
		return this.clock;
	}

	public int getAutomata() {
		return this.aut;
	}

	public String getObsLocation() {
		return this.obsLoc;
	}

	public boolean isClock() {
		return this.isClock;
	}

	public boolean isAutomata() {
		return !isClock;
	}

	public boolean isMarked() {
		return mark;
	}

	/**
	 * Marking is one-way, since nothing here clears it.
	 */
	public void mark() {
		mark = true;
		marcas++;
	}

    @Override
    public String toString() {
        // Example: a clock node printing as x for automaton 1 at observer location 0 gives
        // (x,A:1,O:0), and an automaton node gives (A:1,O:0).
        String res = "(";
        
        if (isClock)
            res += clock.toString() + ",";
        
        res += "A:" + Integer.toString(aut) + ",O:" + obsLoc + ")";
        return res;
    }
    
}
