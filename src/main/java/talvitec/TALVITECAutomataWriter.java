/*
 * Writes a TALVITECTimedAutomata as a "process name { ... }" block listing its clocks, states with
 * invariants, committed states, initial state and transitions. The TALVITEC overload stores the
 * automaton in a field before writing edges, because the edge overload reads its input and output
 * label sets to choose between "?" and "!" sync clauses. Every location reference goes through
 * write_LocID, and comparisons are written with "==" for equality. The overload taking a plain
 * TimedAutomata writes nothing.
 */
package talvitec;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Location;
import ta.TimedAutomata;
import ta.util.ClockConstraint;
import ta.util.Comparison;
import ta.util.RelationalOperators;
import ta.writers.AutomataWriter;

/** Writes TALVITEC timed automata in the TALVITEC textual format.
  */
public class TALVITECAutomataWriter extends AutomataWriter {

    /**
     * Set by write(TALVITECTimedAutomata) and read by write(Edge) to choose the sync direction, so
     * edges must be written through that method.
     */
    TALVITECTimedAutomata automata;
    
    public TALVITECAutomataWriter(OutputStream out) {
        super(out);
    }
    
    /** Plain timed automata are not written by this writer.
      * @param ta Automaton, ignored.
      * @return Actual AutomataWriter
      */
    public AutomataWriter write( TimedAutomata ta) {
        // Writes nothing; only a TALVITECTimedAutomata produces output.
        return this;
    }

    public TALVITECAutomataWriter write( TALVITECTimedAutomata talvitecAut) {
        // Must be set before the edges below are written, since write(Edge) dereferences it to
        // find the label's channel direction.
        automata= talvitecAut;
        write("process "+talvitecAut.getName()+" {").newLine();
        Iterator iterator= talvitecAut.getClocks().iterator();
        //Writting clocks
        if (iterator.hasNext()) {
            write("clock ");
            while(iterator.hasNext()) {
                Clock clock= (Clock)iterator.next();
                write(clock);
                if (iterator.hasNext()) {
                    write(",");
                }
            }
            write(";").newLine();
        } 
        //Writting states
        write("state ");
        iterator= talvitecAut.getLocations().iterator();
        while(iterator.hasNext()) {
            Location loc= (Location)iterator.next(); 
            write(loc);
            if (iterator.hasNext())
                write(",");
        }
        write(";").newLine();
        //Writting committs
        if(talvitecAut.getCommitedLocs().size()>0){
            write("commit ");
            Iterator iterator1=talvitecAut.getCommitedLocs().iterator();
            while(iterator1.hasNext()){
                Location loc= (Location)iterator1.next(); 
                write_LocID(loc);
                if (iterator1.hasNext())
                    write(",");
            }
            write(";").newLine();
        }
        //Writting init
        write("init ");
        write_LocID(talvitecAut.getInitialLocation());
        write(";").newLine();
        //Writting transitions
        write("trans ").newLine();
        boolean first = true;
        // Transitions are collected per source location, fetched by the id strings "0" to size-1,
        // so groups appear in id order.
        for(int num = 0; num < talvitecAut.getLocations().size(); num++ ) {
            Location loc= (Location)talvitecAut.getLocations().get( Integer.toString(num));
            Set loc2loc= talvitecAut.getEdges().getEdges(loc);
            if (loc2loc!=null && !loc2loc.isEmpty()) {
                // Groups from different locations are joined by a comma as well; first prevents a
                // leading comma before the first non-empty group, and locations without edges add
                // nothing.
                if (!first){
                    write(",").newLine();
                }
                first = false;
                iterator= loc2loc.iterator();
                while(iterator.hasNext()) {
                    write((Edge)iterator.next());
                    if (iterator.hasNext()) {
                        write(",").newLine();
                    }
                }
                write("").newLine();
            }
        }
        write(";").newLine();
        write("}").newLine();
        return this;
    }

    /** Writes an edge of the automaton to file
      * @param edge Edge to be written
      * @return Actual AutomataWriter
      */
    public AutomataWriter write( Edge edge) {
        // Produces "source -> destination { clauses }", e.g. an edge from location 0 to 1 with
        // input label a and reset clock x gives "L0 -> L1 {sync a?;assign x:=0; }"; the guard
        // clause is dropped when the condition is ClockConstraint.TRUE.
        write_LocID(edge.getSource());
        write(" -> ");
        write_LocID(edge.getDestination());
        write(" {");
        if (!edge.getCondition().equals( ClockConstraint.TRUE)) {
            write("guard ");
            write(edge.getCondition());
            write(";");
        }

        //TALVITEC TAG
        Label lab = edge.getLabel();
        // A label in the input set yields "?" and one in the output set "!"; a label in neither
        // set gets no sync clause, and one in both gets both.
        if (automata.getInputLabels().contains(lab)) {
        	write("sync "+lab.toString()+"?");		
            write(";");
        } 

        if (automata.getOutPutLabels().contains(lab)) {
        	write("sync "+lab.toString()+"!");		
            write(";");
        } 
        
        if (!edge.getReset().isEmpty()) {
            write("assign ");
            Iterator iterator= edge.getReset().iterator();
            while(iterator.hasNext()) {
                Clock clock= (Clock)iterator.next(); 
                write(clock.toString()+":=0");
                if (iterator.hasNext()) {
                    write(",");
                }
            }
            write(";");
        }
        write(" }");
        return this;
    }
    
    public AutomataWriter write(Location location) {
        write_LocID(location);
        // Locations with a TRUE invariant are written as the bare identifier; others get the
        // invariant's text in braces after it.
        if (!location.getInvariante().equals( ClockConstraint.TRUE)) {
            write("{");
            write(location.getInvariante().toString());
            write("}");
        }
        return this;
    }
    
    public AutomataWriter write(Comparison constraint) {
        write(constraint.getClock());
        // TALVITEC equality is "==", so "x=3" becomes "x==3"; other operators pass through
        // unchanged.
        if (constraint.getOperator().equals(RelationalOperators.EQUAL)) {
            write("==");
        } else {
            write(constraint.getOperator());
        }
        write(constraint.getConstant());
        return this;
    }
    
    /**
     * Tag "*SLEEP*" maps to the fixed name SLEEP; every other location becomes "L" plus its id,
     * e.g. id 4 gives "L4", so state, commit, init and trans lines refer to locations the same
     * way.
     */
    AutomataWriter write_LocID(  Location location) {
        if (location.getTag().equals("*SLEEP*"))
            write("SLEEP");
        else
            write("L"+location.getId());
        return this;
    }
}
