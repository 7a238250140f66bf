/*
 * Serializes a timed automaton as a clock declaration block, a "des(initial,edges,locations)"
 * header, one line per edge and then one line per location. Each clock is declared with 1 when it
 * is among the automaton's disabled clocks and 0 otherwise, and a clock named "commit" is declared
 * as a boolean. The edge and location overloads both rewrite conditions through replaceAnds and
 * turn "commit=0" into "~commit".
 */
package ta.writers;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import ta.Clock;
import ta.Edge;
import ta.Edges;
import ta.Location;
import ta.Locations;
import ta.TimedAutomata;

public class ZallaZaAutomataWriter extends AutomataWriter {

   
    public ZallaZaAutomataWriter(OutputStream out) {
        super(out);
    }

    /**
     * Writes down an automata in a file
     * @param automaton Automaton to be written
     * @return ZallaZaAutomataWriter
     */
    public AutomataWriter write(TimedAutomata automaton) {
        newLine();
        
        // Escribiendo los relojes
        Iterator iterator= automaton.getClocks() .iterator();
        for (; iterator.hasNext(); ) {
            Clock c= (Clock)iterator.next();
            // The clock named "commit" is declared as "commit (0): bool", matching the ":=false"
            // and ":=true" assignments written for it on edges.
            if (!c.toString().equals("commit")) {
                write(c);
                write(" (");
                if (automaton.getDisableClocks().contains(c)) write("1");
                else write("0");
                write("): clock").newLine();
            } else {
                write(c); write(" (0): bool").newLine();
            }
        }

        // For zallaZa, Locations numbers must start with 0 and be consecutives.        
        Locations locations = automaton.getLocations();
        int locs = locations.size();
        Edges edges = automaton.getEdges();
        // For example, initial location 0 with 5 edges over 3 locations gives "des(0,5,3)".
        write("des(" + automaton.getInitialLocation().getId() + "," + edges.size() + "," + locs + ")");
        newLine();
        newLine();
        newLine();
        
        int i;
        
        // Write Edges
        for(i = 0; i < locs; i++ ) {
            // Locations are fetched by the id strings "0" to locs-1, so edge lines come out
            // grouped by source location in that order.
            Location loc= (Location)locations.get( Integer.toString(i));
            Set loc2loc= edges.getEdges(loc);
            if (loc2loc!=null) {
                iterator= loc2loc.iterator();
                while(iterator.hasNext()) {
                    Edge edge= (Edge)iterator.next();
                    write(edge).newLine();
                }
            }
        }
        newLine();
                
        // Write States
        for(i = 0; i < locs; i++ ) {
            Location loc= (Location)locations.get( Integer.toString(i));
            write(loc).newLine();
        }
        
        return this;
    }
    
    public AutomataWriter write(Location loc) {
        // Produces "[id,condition]", e.g. invariant "x<3 and commit=0" on location 2 becomes
        // "[2,x<3 /\ ~commit]".
        write("[" + loc.getId() + ",");
        String condition = (loc.getInvariante()).toString();
        condition = replaceAnds(condition);
        condition = condition.replaceAll("commit=0", "~commit");
        write(condition + "]");
        return this;
    }
    
    /** Writes a Edge of automaton to file
      * @param edge Edge to be written
      * @return Actual AutomataWriter
      */
    public AutomataWriter write(Edge edge) {
        String condition = edge.getCondition().toString();
        condition = replaceAnds(condition);
        condition = condition.replaceAll("commit=0", "~commit");
        // A non-empty tag puts a blank line before the edge.
        if (!"".equals(edge.getTag())){
           newLine();
        }
        // The line reads "(source,[condition] label resets disables ,destination)"; resets set
        // clocks to 0 and disables set them to 1, or false and true for "commit", e.g. "(0,[x<3] a
        // x:=0 ,1)".
        write("(" + edge.getSource().getId() + ",");
        write("[" + condition + "] ");
        write(edge.getLabel()+" ");
        Iterator iterator= edge.getReset().iterator();
        while(iterator.hasNext()) {
            Clock c= (Clock)iterator.next(); 
            if (!c.toString().equals("commit")) {
                write(c).write(":=0 ");
            } else {
                write(c).write(":=false ");
            }
        }
        iterator= edge.getDisable().iterator();
        while(iterator.hasNext()) {
            Clock c= (Clock)iterator.next(); 
            if (!c.toString().equals("commit")) {
                write(c).write(":=1 ");
            } else {
                write(c).write(":=true ");
            }
        }
        write(",").write(edge.getDestination().getId());
        write(")");
        return this;
    }

    /**
     * Replaces each occurrence of the substring "and" with the ZallaZa conjunction "/\", so
     * "x<3 and y>1" becomes "x<3 /\ y>1".
     */
    private static String replaceAnds(String conditionStr) {
        String res = "";
        int pos1 = 0;
        int pos2 = conditionStr.length();
        while( conditionStr.indexOf("and", pos1) != -1) {
            pos2 = conditionStr.indexOf("and", pos1);
            res += conditionStr.substring(pos1, pos2) + "/\\";
            // Skips the three matched characters so the next search starts after this "and"; the
            // final append adds the text after the last match, or the whole string when none was
            // found.
            pos1 = pos2+3;
        }
        res += conditionStr.substring(pos1);
        return res;
    }
}
