/*
 * String forms of the five relational operators, printed verbatim when a Comparison or Difference
 * holds one.
 */
package ta.util;

/**
 * Permit use relational constants.
 */
public interface RelationalOperators{

	public static final String LESS = "<";
	public static final String LESS_OR_EQUAL = "<=";
	public static final String EQUAL = "=";
	public static final String GREATER = ">";
	public static final String GREATER_OR_EQUAL = ">=";


}
