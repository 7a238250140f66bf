/*
 * Leaf constraint bounding the difference of two clocks by an integer: left clock x, right clock
 * y, operator < and constant 3 print as x-y<3. Both clocks go into the inherited clocks set.
 */
package ta.util;

import ta.Clock;

/**
 * A difference of clocks
 */
public class Difference extends ClockConstraint {


	protected Clock leftClock;

	protected Clock rightClock;

	protected String operator;

	protected int constant;


	public Difference(Clock x, Clock y, String op, int constant) {
		super();
		leftClock = x;
		rightClock = y;
		operator = op;
		this.constant = constant;
		clocks.add(x);
		clocks.add(y);
	}


	public int getConstant(){
		return constant;
	}

	public String getOperator(){
		return operator;
	}

	public Clock getRightClock(){
		return rightClock;
	}

	public Clock getLeftClock(){
		return leftClock;
	}


	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Difference))
			return false;
		Difference target = (Difference)o;
		// Order matters: x-y<3 and y-x<3 are unequal here even though their hashCode sums are the
		// same.
		return (target.getLeftClock().equals(getLeftClock())&&
				target.getRightClock().equals(getRightClock())&&
				target.getOperator().equals(getOperator())&&
				target.getConstant()==getConstant());
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getLeftClock().hashCode()+getRightClock().hashCode()+getOperator().hashCode()+getConstant();
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// No spaces are inserted here, while AutomataWriter.write(Difference) writes the minus
		// sign with a space on each side.
		return ""+getLeftClock()+"-"+getRightClock()+getOperator()+getConstant();
	}


}
