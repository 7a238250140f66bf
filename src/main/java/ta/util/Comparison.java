/*
 * Leaf constraint comparing one clock with an integer constant through an operator string: a clock
 * printing as x, operator <= and constant 5 print as x<=5. The constructor puts the clock into the
 * inherited clocks set, so contains finds it.
 */
package ta.util;

import ta.Clock;

/**
 * A comparison between a clock and an integer
  */
public class Comparison extends ClockConstraint {

	protected Clock clock;

	protected int constant;

	protected String operator;

	public Comparison(Clock clock, String operator, int constant) {
		super();
		this.clock = clock;
		this.operator = operator;
		this.constant = constant;
		clocks.add(clock);
	}


	public int getConstant(){
		return constant;
	}

	public String getOperator(){
		return operator;
	}

	public Clock getClock(){
		return clock;
	}


	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Comparison))
			return false;
		Comparison target = (Comparison)o;
		// Structural equality on clock, operator text and constant, the same three parts that
		// hashCode sums, so equal comparisons hash alike.
		return (target.getClock().equals(getClock())&&target.getOperator().equals(getOperator())&&target.getConstant()==getConstant());
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getClock().hashCode()+getOperator().hashCode()+getConstant();
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return ""+getClock()+getOperator()+getConstant();
	}

	
}
