package talvitec;

import ta.Clocks;
import ta.Edges;
import ta.Labels;
import ta.Location;
import ta.Locations;
import ta.TimedAutomata;

/** Timed Automaton with 'commited' states, and input/output channels labels.
 * 
  */
public class TALVITECTimedAutomata extends TimedAutomata {
	
	/**
	 * Committed locations and input, output and broadcast labels feed the commit, sync and chan
	 * declarations of the TALVITEC writers. These empty defaults remain only in constructors that do
	 * not take the set; passing null to the others stores null.
	 */
	protected Locations commitedLocs= new Locations(); // Commited states.
	protected Labels inputLabels= new Labels(); //Input channels into the uTA.
    protected Labels outPutLabels= new Labels(); //Output channels out of the uTA.
    protected Labels broadcastLabels= new Labels();
    
    public TALVITECTimedAutomata(Locations locs, Edges edges, Labels labels, 
    		Clocks clocks, Clocks disableClocks, Location initial, 
    		Locations commited, Labels inputs, Labels outPuts, Labels broadCastLabels) {
        super(locs, edges, labels, clocks, disableClocks, initial);
        // The sets are stored as given, not copied, so later changes by the caller show in this
        // automaton.
        commitedLocs= commited;
        inputLabels= inputs;
        outPutLabels= outPuts;
        broadcastLabels= broadCastLabels;
    }

    /**
     * @param locs
     * @param edges
     * @param labels
     * @param clocks
     * @param disableClocks
     * @param initial
     * @param commited
     * @param inputs
     * @param outPuts
     */
	public TALVITECTimedAutomata(Locations locs, Edges edges, Labels labels,
			Clocks clocks, Clocks disableClocks, Location initial, Locations 
			commited, Labels inputs, Labels outPuts) {
		// This constructor leaves broadcastLabels empty, so none of its labels is declared
		// broadcast.
		super(locs, edges, labels, clocks, disableClocks, initial);
		commitedLocs= commited;
		inputLabels = inputs;
		outPutLabels = outPuts;
	}
    /** Constructor
	  * @param locs - Locations
	  * @param edges - Edges
	  * @param labels - Labels
	  * @param clocks - Clocks
	  */
    public TALVITECTimedAutomata(Locations locs, Edges edges, Labels labels, Clocks clocks, Clocks disableClocks, Location initial) {
            super(locs, edges, labels, clocks, disableClocks, initial);
        }
    /** Constructor
      * @param locs - Locations
      * @param edges - Edges
      * @param labels - Labels
      * @param clocks - Clocks
      */
    public TALVITECTimedAutomata(Locations locs, Edges edges, Labels labels, Clocks clocks, Location initial) {
            super(locs, edges, labels, clocks, initial);
        }
	/**
	 * Method getCommitedLocs.
	 * @return locations
	 */
	public Locations getCommitedLocs() {
		// The getters return the stored sets themselves, so changes through them alter this
		// automaton.
		return commitedLocs;
	}

	/**
	 * Method getInputLabels.
	 * @return labels
	 */
	public Labels getInputLabels() {
		return inputLabels;
	}

	/**
	 * Method getOutPutLabels.
	 * @return labels
	 */
	public Labels getOutPutLabels() {
		return outPutLabels;
	}

	/**
	 * Method setCommitedLocs.
	 * @param locations
	 */
	public void setCommitedLocs(Locations locations) {
		commitedLocs = locations;
	}

	/**
	 * Method setInputLabels.
	 * @param labels
	 */
	public void setInputLabels(Labels labels) {
		inputLabels = labels;
	}

	/**
	 * Method setOutPutLabels.
	 * @param labels
	 */
	public void setOutPutLabels(Labels labels) {
		outPutLabels = labels;
	}

	/**
	 * Method getBroadcastLabels.
	 * @return labels
	 */
	public Labels getBroadcastLabels() {
		return this.broadcastLabels;
	}

	/**
	 * Method setBroadcastLabels.
	 * @param labels
	 */
	public void setBroadcastLabels(Labels labels) {
		this.broadcastLabels= labels;		
	}

}
