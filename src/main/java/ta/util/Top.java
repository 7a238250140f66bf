/*
 * The always-true constraint behind ClockConstraint.TRUE; every Top equals every other Top, hashes
 * to 0 and prints true.
 */
package ta.util;

public class Top extends ClockConstraint {

	public boolean equals(Object o) {
		if ( (o==null) || !(o instanceof Top))
			return false;
		return true;
	}

	public int hashCode() {
		return 0;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "true";
	}

}
