/*
 * The always-false clock constraint, shared as ClockConstraint.FALSE; every Bottom equals every
 * other Bottom and prints as FALSE.
 */
package ta.util;

public class Bottom extends ClockConstraint {

	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Bottom))
			return false;
		return true;
	}
	
	public int hashCode() {
		return -1;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "FALSE";
	}

}
