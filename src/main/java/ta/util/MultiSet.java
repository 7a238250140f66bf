package ta.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A Set of Sets (TAs ARE COLLECTIONS OF EDGES [Sets])
 */
public class MultiSet extends HashSet implements Set {

	/**
	 * Maps each element of an added subset to that subset; a later subset with the same element
	 * replaces the earlier mapping.
	 */
	protected HashMap allElements = new HashMap();


	public MultiSet() {
		super();
	}


	public MultiSet(Collection c) {
		super();
		addAll(c);
	}


	public MultiSet(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}


	public MultiSet(int initialCapacity) {
		super(initialCapacity);
	}


	/**
	 * @return iterator over all elements in all subsets
	 */
	public Iterator allSubSetSIterator() {
		// Walks the elements, not the subsets.
		return getAllElements().iterator(); 
	}


	/**
	 * Adds a subset and maps each of its elements to it.
	 * @param o subset
	 * @return true if the subset was not already present
	 */
	public boolean add(Object o) {
		boolean res = super.add(o);
		Set elems = (Set)o;
		Iterator i = elems.iterator();
		while (i.hasNext()) {
			allElements.put(i.next(),o);
		}
		return res;
	}

	
	public Set getAllElements(){
		return allElements.keySet();
	}
	
	
	/**
	 * Returns null for an element that was never added.
	 */
	public Set getSetByElement(Object o){
		return (Set)allElements.get(o);
	}
	
	
}
