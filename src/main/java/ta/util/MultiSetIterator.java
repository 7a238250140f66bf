/*
 * Walks a set of sets as one flat run of inner elements, skipping empty inner sets: {{}, {a, b},
 * {c}} yields a, b and c. findNext computes hasMoreElements ahead of time.
 */
package ta.util;

import java.util.Iterator;
import java.util.Set;

/**
 * Iterator over a set of sets.
 */
public class MultiSetIterator implements Iterator {

	private Iterator outerSetIterator = null;
	private Iterator innerSetIterator = null;
	private boolean hasMoreElements = false;

	
	public MultiSetIterator(Set s) {
		outerSetIterator = s.iterator();
		findNext();
	}

	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return hasMoreElements;
	}

	
	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		Object elem = innerSetIterator.next();
		// Advancing as soon as the inner set is drained keeps hasNext accurate for the following
		// call.
		if (!innerSetIterator.hasNext()){
			findNext();
		}
		return elem;
	}

	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		
	}
	
	
	private void findNext(){
		boolean noHasElements = true;
		// Stops at the first non-empty inner set; if the outer sets run out first, hasMoreElements
		// becomes false.
		while (outerSetIterator.hasNext()&&noHasElements){ 
			Set innerSet = (Set)outerSetIterator.next(); //searchs the next nom empty set
			noHasElements = innerSet.isEmpty();
			innerSetIterator = innerSet.iterator();
		}
		hasMoreElements = innerSetIterator!=null && innerSetIterator.hasNext();
		
	}
	
	

}
