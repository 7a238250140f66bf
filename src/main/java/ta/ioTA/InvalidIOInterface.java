/*
 * Checked exception thrown by IOTimedAutomata.checkIO when the inputs or outputs do not fit the
 * automaton's labels.
 */
package ta.ioTA;

public class InvalidIOInterface extends Exception {
	public InvalidIOInterface() {
		super();
	}
	
	public InvalidIOInterface(String message) {
		super(message);
	}
	
	public InvalidIOInterface(String message, Throwable cause) {
		super(message, cause);
	}
	
	public InvalidIOInterface(Throwable cause) {
		super(cause);
	}

	}
