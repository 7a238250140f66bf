/*
 * Unary not-node wrapping one constraint, printed as the logical not sign followed by the formula
 * in parentheses.
 */
package ta.util;

/**
 * A negation of ClockConstraint
  */
public class Negation extends ClockConstraint {

	protected ClockConstraint formula;

	public Negation(ClockConstraint f) {
		super();
		formula = f;
	}


	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Negation))
			return false;
		Negation target = (Negation)o;
		return (target.formula.equals(formula));
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Bitwise complement of the inner hash, so a negated Top hashes to -1 like FALSE; equals
		// still separates them.
		return ~formula.hashCode();
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "\u00ac("+formula+")";
	}


	public ClockConstraint getFormula() {
		return formula;
	}

	

}
