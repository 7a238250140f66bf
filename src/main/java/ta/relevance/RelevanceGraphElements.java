package ta.relevance;

import java.util.HashMap;
import java.util.Map;

/**
 * Esta clase define un arreglo de elementos del grafo de dependencia, para un
 * estado del observador. Se basa en un mapa de elementos usando los strings
 * asociados para su identificación.
 */
class RelevanceGraphElements extends HashMap {
	/**
	 * Maps a decimal automaton index or a clock name to its RelevanceNode for one observer
	 * location; the constructors only forward to HashMap.
	 */
	public RelevanceGraphElements(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public RelevanceGraphElements(int initialCapacity) {
		super(initialCapacity);
	}

	public RelevanceGraphElements() {
		super();
	}

	public RelevanceGraphElements(Map m) {
		super(m);
	}
}
