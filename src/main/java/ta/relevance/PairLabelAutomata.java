/*
 * Pairs a Label with an automaton index for use as a hash-map key. Two pairs are equal only when
 * their labels are equal and their indices match, and the hash is the label's hash plus the index,
 * so equal pairs hash alike.
 */
package ta.relevance;

import ta.Label;

/*
 * Par <Etiqueta, Automata> usado como clave en el mapa de determinación
 */
class PairLabelAutomata {

	private Label l;

	private int aut;

	public PairLabelAutomata(Label l, int aut) {
		this.aut = aut;
		this.l = l;
	}

	// Index
	public int getAutomata() {
		return this.aut;
	}

	public Label getLabel() {
		return this.l;
	}

	public boolean equals(Object obj) {
		PairLabelAutomata lb = (PairLabelAutomata) obj;
		if (this.getLabel().equals(lb.getLabel())
				&& this.getAutomata() == lb.getAutomata())
			return true;
		return false;
	}

	public int hashCode() {
		return this.getLabel().hashCode() + this.getAutomata();
	}

    @Override
    public String toString() {
        return "<" + this.getLabel().toString() + "," + Integer.toString(this.getAutomata()) + ">";
    }
    
}
