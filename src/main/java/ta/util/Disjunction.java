/*
 * Binary or-node of the constraint tree, mirroring Conjunction: two ordered subformulas and a
 * clocks set holding the union of both operands' clocks.
 */
package ta.util;

public class Disjunction extends ClockConstraint {

	protected ClockConstraint leftFormula;
	protected ClockConstraint rightFormula;

	public Disjunction(ClockConstraint left, ClockConstraint right) {
		super();
		leftFormula=left;
		rightFormula=right;
		// Reads each operand's clocks field, so neither operand may be null.
		clocks.addAll(left.clocks);
		clocks.addAll(right.clocks);
	}


	public ClockConstraint getRightFormula() {
		return rightFormula;
	}

	public ClockConstraint getLeftFormula() {
		return leftFormula;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Disjunction))
			return false;
		Disjunction target = (Disjunction)o;
		return (target.getLeftFormula().equals(getLeftFormula())&&target.getRightFormula().equals(getRightFormula()));
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Order-blind sum: x or y and y or x hash alike, while equals still tells them apart by
		// comparing the sides in place.
		return getLeftFormula().hashCode()+getRightFormula().hashCode();
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getLeftFormula()+" or "+getRightFormula();
	}


	
}
