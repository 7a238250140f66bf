/*
 * Vector used as an ordered tuple, with element-by-element equality and printing in angle
 * brackets.
 */
package ta.util;

import java.util.Collection;
import java.util.Vector;

public class Tupla extends Vector {

	public Tupla(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}


	public Tupla(int initialCapacity) {
		super(initialCapacity);
	}


	public Tupla() {
		super();
	}


	public Tupla(Collection c) {
		super(c);
	}


	/**
	 * @see java.util.Vector#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Only another Tupla of the same size can match, so a plain Vector with the same elements
		// never equals it.
		if (!(o instanceof Tupla) || ((Tupla)o).size() != size()) return false;
		boolean res = true;
		Tupla t2 = (Tupla)o;
		for (int i=0;i<size()&&res;i++) {
			res = this.elementAt(i).equals(t2.elementAt(i));
		}
		return res;
	}


	/**
	 * @see java.util.Vector#hashCode()
	 */
	public int hashCode() {
		int res =0;
		toString().hashCode();
		return res;
	}


	/**
	 * @see java.util.AbstractCollection#toString()
	 */
	public String toString() {
		// Elements are joined by single spaces inside angle brackets, so a, b, c gives <a b c> and
		// an empty tuple gives <>.
		String res = "<";
		for (int i=0;i<size();i++) {
			res+=this.elementAt(i).toString();
			if (i!=(this.size()-1)){
				res+=" ";
			}
		}
		res+=">";
		return res;
	}

}
