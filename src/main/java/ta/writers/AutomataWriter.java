/*
 * Base for text writers of timed automata. Every write overload returns this for chaining and ends
 * in write(String) or write(int), which print to one PrintStream wrapped around the given stream.
 * Subclasses supply write(TimedAutomata) and override the element writers to set their format.
 */
package ta.writers;

import java.io.OutputStream;
import java.io.PrintStream;

import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Location;
import ta.TimedAutomata;
import ta.util.Bottom;
import ta.util.ClockConstraint;
import ta.util.Comparison;
import ta.util.Conjunction;
import ta.util.Difference;
import ta.util.Disjunction;
import ta.util.Negation;
import ta.util.Top;

public abstract class AutomataWriter {

	private PrintStream out;

	public AutomataWriter(OutputStream out) {
		this.out = new PrintStream(out);
	}


	public abstract AutomataWriter write(TimedAutomata theTA);


	public AutomataWriter write(Clock clock) {
		write(clock.toString());
		return this;
	}


	public AutomataWriter write(Location location) {
		write(location.toString());
		return this;
	}


	public AutomataWriter write(Edge edge) {
		write(edge.toString());
		return this;
	}


	public AutomataWriter write(Label label) {
		write(label.toString());
		return this;
	}


	/**
	 * Overloads are picked by static type, so a constraint typed as ClockConstraint comes here and
	 * is routed by its runtime class. Top, Bottom and Negation fall to toString, which gives FALSE
	 * rather than false for a Bottom.
	 */
	public AutomataWriter write(ClockConstraint constraint) {
		if (constraint instanceof Disjunction) {
			write((Disjunction)constraint);
		} else if (constraint instanceof Conjunction) {
			write((Conjunction)constraint);
		} else if (constraint instanceof Comparison) {
			write((Comparison)constraint);
		} else if (constraint instanceof Difference) {
			write((Difference)constraint);
		} else {
			write(constraint.toString());
		}
		return this;
	}


	public AutomataWriter write(Comparison constraint) {
		write(constraint.getClock());
		write(constraint.getOperator());
		write(constraint.getConstant());
		return this;
	}


	public AutomataWriter write(Conjunction constraint) {
		// The operands come back typed as ClockConstraint, so each side recurses through the
		// dispatcher above.
		write(constraint.getLeftFormula());
		write(" and ");
		write(constraint.getRightFormula());
		return this;
	}


	public AutomataWriter write(Disjunction constraint) {
		write(constraint.getLeftFormula());
		write(" or ");
		write(constraint.getRightFormula());
		return this;
	}


	public AutomataWriter write(Difference constraint) {
		write(constraint.getLeftClock());
		write(" - ");
		write(constraint.getRightClock());
		write(constraint.getOperator());
		write(constraint.getConstant());
		return this;
	}


	public AutomataWriter write(Negation constraint) {
		// Reached only when the caller's static type is Negation; the inner formula then goes
		// through the dispatcher.
		write("\u00ac(");
		write(constraint.getFormula());
		write(") ");
		return this;
	}


	public AutomataWriter write(Top constraint) {
		write("true");
		return this;
	}
	
	
	public AutomataWriter write(Bottom constraint) {
		write("false");
		return this;
	}
	

	public AutomataWriter write(String text) {
		out.print(text);
		return this;
	}


	public AutomataWriter write(int number) {
		out.print(number);
		return this;
	}


	/**
	 * Prints the platform line separator.
	 */
	public AutomataWriter newLine() {
		out.println("");
		return this;
	}



}
