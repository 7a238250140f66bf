package parameters;

/**
 * Thrown when the command line does not fit the program's syntax.
 */
public class InvalidInvocationException extends Exception {
  public InvalidInvocationException(String message) {
    super(message);
  }
}
