/*
 * Extends a label with optional extras: a set of automaton indices to disable, a map from
 * automaton index to destination Location to enable, and clock sets to reset and to disable. The
 * one-argument constructor builds a plain embedding that leaves the extras null, while the full
 * constructor stores them. equals and hashCode fall back to the plain label for embeddings and
 * otherwise also weigh the disable set, the enable map and the disabled clocks. toString,
 * toStringOnlyComponents and info render the extras as suffixes, and info adds automaton names.
 */
package ta.relevance;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ta.Clock;
import ta.Clocks;
import ta.Label;
import ta.Location;

/**
 * This clase represent a improved label for queries
 */
public class NewLabel extends Label {

    /**
     * Shared by every instance and incremented by both constructors, so it counts all NewLabel
     * objects built; nothing shown resets it.
     */
    protected static long contadorGlobalNewLabel = 0;

    /**
     * Sequence number of this instance: the global count right after its own increment, so the
     * first NewLabel built gets 1.
     */
    protected long contadorNewLabel = 0;

    // Automatas que se deshabilitan
    // Set<Integer>
    protected Set disable;

    // Automatas a habilitar con destinos
    // Map [Integer,Location]
    protected Map enable;

    // Rellojes a reiniciar
    protected Clocks resetClock;

    // Rellojes a deshabilitar
    protected Clocks disableClock;

    // Etiqueta original
    protected Label label;

    // Nombre de los automatas
    protected String[] autNames;

    // No hay caracteristicas extra y es simplemente un embeding
    protected boolean isEmb;

    /*
     * Constructor con embeding
     */
    public NewLabel(String value) {
        super(value);
        contadorGlobalNewLabel++;
        contadorNewLabel = contadorGlobalNewLabel;
        // A separate plain Label with the same value, handed out by getLabel without any of the
        // extras.
        label = new Label(value);
        // The extra collections stay null here, which works because isEmb() returns on this flag
        // before it touches them.
        isEmb = true;
    }

    /*
     * Constructor real
     */
    public NewLabel(String value, Set disable, Map enable, Clocks resetClock, Clocks disableClock, String[] names) {
        super(value);
        contadorGlobalNewLabel++;
        contadorNewLabel = contadorGlobalNewLabel;
        label = new Label(value);
        this.disable = disable;
        this.enable = enable;
        this.resetClock = resetClock;
        this.disableClock = disableClock;
        this.autNames = names;
        // The flag is false, yet isEmb() still reports true when all four collections are empty.
        isEmb = false;
    }

    public Label getLabel() {
        return label;
    }

    public boolean equals(Object obj) {
        // An embedding, on either side, compares only as a plain Label and ignores any collections.
        if (isEmb)
            return super.equals(obj);
        else {
            // Against any object that is not a NewLabel, or against an embedding NewLabel, only
            // plain label equality counts.
            if (!(obj instanceof NewLabel) || ((NewLabel) obj).isEmb)
                return super.equals(obj);
            NewLabel nl = (NewLabel) obj;

            // resetClock takes no part, so two labels that differ only in their reset clocks are
            // equal; hashCode leaves it out too, which keeps equal objects hashing alike.
            if (super.equals(nl)
                    && disable.equals(nl.disable)
                    && enable.equals(nl.enable)
                    && disableClock.equals(nl.disableClock))
                return true;
            return false;
        }
    }

    public int hashCode() {
        if (isEmb)
            return super.hashCode();
        else {
            return super.hashCode() + disable.hashCode() + enable.hashCode()
                    + disableClock.hashCode();
        }
    }

    public String toString() {
        // Calls isEmb() rather than reading the field, so a full label whose four collections are
        // all empty prints as its plain text.
        if (isEmb())
            return super.toString();

        // For example, with disable {1,2} and enable {3 -> location whose id is 5}, the base text
        // gets "_D_1y2_E_3_to5" appended; element order follows the collections' iterators.
        String res = super.toString();
        if (disable != null && !disable.isEmpty()) {
            res += "_D_";
            Iterator i = disable.iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();

                res += comp.toString();
                if (i.hasNext())
                    res += "y";
            }
        }

        if (enable != null && !enable.keySet().isEmpty()) {
            res += "_E_";
            Iterator i = enable.keySet().iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();
                Location dest = (Location) enable.get(comp);
                res += comp.toString() + "_to" + dest.getId().toString();
                if (i.hasNext())
                    res += "y";
            }
        }

        // Disabled clocks are appended with no separator between them, unlike the other sections,
        // and the reset clocks never appear.
        if (disableClock != null && !disableClock.isEmpty()) {
            res += "_DC_";
            Iterator i = disableClock.iterator();
            while (i.hasNext()) {
                Clock c = (Clock) i.next();
                res += c.toString();
            }
        }

        return res;
    }

    /**
     * Builds the same disable and enable suffixes as toString, but without the base text and
     * without the clock section, so the result starts with "_D_" or "_E_" or is empty.
     */
    public String toStringOnlyComponents() {
        if (isEmb())
            return super.toString();

        String res = "";
        if (disable != null && !disable.isEmpty()) {
            res += "_D_";
            Iterator i = disable.iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();

                res += comp.toString();
                if (i.hasNext())
                    res += "y";
            }
        }

        if (enable != null && !enable.keySet().isEmpty()) {
            res += "_E_";
            Iterator i = enable.keySet().iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();
                Location dest = (Location) enable.get(comp);
                res += comp.toString() + "_to" + dest.getId().toString();
                if (i.hasNext())
                    res += "y";
            }
        }

        return res;
    }

    /*
     * This for debugging
     */
    public String info() {
        if (isEmb())
            return "Embed:" + super.toString();

        String res = super.toString();

        if (disable != null && !disable.isEmpty()) {
            res += " Disable:";
            Iterator i = disable.iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();
                // Each index in disable and enable is used as a position in autNames, so the names
                // array must cover every automaton index these collections hold.
                res += autNames[comp.intValue()];
                if (i.hasNext())
                    res += ",";
            }
        }

        if (enable != null && !enable.keySet().isEmpty()) {
            res += " Enable:";
            Iterator i = enable.keySet().iterator();
            while (i.hasNext()) {
                Integer comp = (Integer) i.next();
                Location dest = (Location) enable.get(comp);
                res += autNames[comp.intValue()] + " to "
                        + dest.getId().toString();
                if (i.hasNext())
                    res += ",";
            }
        }

        if (resetClock != null && !resetClock.isEmpty()) {
            res += " Reset:";
            Iterator i = resetClock.iterator();
            while (i.hasNext()) {
                Clock c = (Clock) i.next();
                res += c.toString();
                if (i.hasNext())
                    res += ",";
            }
        }

        if (disableClock != null && !disableClock.isEmpty()) {
            res += " DisClock:";
            Iterator i = disableClock.iterator();
            while (i.hasNext()) {
                Clock c = (Clock) i.next();
                res += c.toString();
                if (i.hasNext())
                    res += ",";
            }
        }

        return res;
    }

    public Set getDisable() {
        return disable;
    }

    public Clocks getDisableClock() {
        return disableClock;
    }

    public Map getEnable() {
        return enable;
    }

    /*
     * True si es solo un embeding o no tiene caracteristicas extra
     */
    public boolean isEmb() {
        // && binds tighter than ||, so the result is true when the flag is set or when all four
        // collections are empty.
        return isEmb
                || disable.isEmpty() && enable.isEmpty()
                && resetClock.isEmpty() && disableClock.isEmpty();
    }

    public Clocks getResetClock() {
        return resetClock;
    }
}
