/*
 * Binary and-node of the constraint tree holding two subformulas in order; its clocks set is the
 * union of both operands' clocks.
 */
package ta.util;

public class Conjunction extends ClockConstraint {

	protected ClockConstraint leftFormula;
	protected ClockConstraint rightFormula;

	public Conjunction(ClockConstraint left, ClockConstraint right) {
		super();
		leftFormula=left;
		rightFormula=right;
		// A null operand throws NullPointerException here, since its clocks field is read.
		clocks.addAll(left.clocks);
		clocks.addAll(right.clocks);
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Conjunction))
			return false;
		Conjunction target = (Conjunction)o;
		return (target.getLeftFormula().equals(getLeftFormula())&&target.getRightFormula().equals(getRightFormula()));
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The sum is order-blind, so x and y hashes like y and x, although equals, which compares
		// the sides in place, keeps them apart.
		return getLeftFormula().hashCode()+getRightFormula().hashCode();
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getLeftFormula()+" and "+getRightFormula();
	}


	public ClockConstraint getRightFormula() {
		return rightFormula;
	}
	
	public ClockConstraint getLeftFormula() {
		return leftFormula;
	}



}
