/*
 * Abstract base of the clock-constraint formula tree, with shared TRUE and FALSE leaves; contains
 * checks the clocks set that each subclass constructor fills.
 */
package ta.util;

import ta.Clock;
import ta.Clocks;

public abstract class ClockConstraint {

	public static final ClockConstraint TRUE = new Top();
	public static final ClockConstraint FALSE = new Bottom();

	protected Clocks clocks = new Clocks();

	public ClockConstraint() {
	}


	public abstract boolean equals(Object o) ;

	
	public abstract int hashCode() ;


	public abstract String toString() ;		
	

	public boolean contains(Clock c){
		if (clocks != null && clocks.contains(c))
			return true;
		return false;
	}

}
