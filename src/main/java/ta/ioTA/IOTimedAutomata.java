/*
 * Extends a timed automaton with two label multisets, one for inputs and one for outputs.
 * Instances are built either by copying the structure and name of an existing automaton or from
 * separate locations, edges, labels and clocks. When built from an InputOutput, checkIO first
 * checks the interface against the automaton's labels. main parses a Kronos file given on the
 * command line and prints the automaton.
 */
package ta.ioTA;

import java.io.FileInputStream;
import java.util.Iterator;

import ta.Clocks;
import ta.Edges;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.Locations;
import ta.TimedAutomata;
import ta.parsers.KronosParser;
import ta.util.MultiSet;

public class IOTimedAutomata extends TimedAutomata{
	/**
	 * Multisets of labels; checkIO and the relevance transformers cast their elements to Label.
	 */
	protected MultiSet Inputs;
	protected MultiSet Outputs;
	
	public IOTimedAutomata(){}
	
	/**
	 * A failed checkIO only prints a warning: construction goes on and io's sets are stored either
	 * way, so the constructor never actually throws.
	 */
	public IOTimedAutomata( TimedAutomata ta, InputOutput io) throws InvalidIOInterface{
		super(ta.getLocations(), ta.getEdges(), ta.getLabels(), ta.getClocks(), 
				ta.getDisableClocks(), ta.getInitialLocation());
		try{
			checkIO(ta, io);
		}catch(InvalidIOInterface e){
			System.out.println("Warning!:"+e.getMessage());
		}
		Inputs = io.getInputs();
		Outputs = io.getOutputs(); 
		this.name=ta.getName();
	}
	
	/**
	 * No interface check is done here, unlike the InputOutput constructor.
	 */
	public IOTimedAutomata( TimedAutomata ta, MultiSet inputs, MultiSet outputs){
		super(ta.getLocations(), ta.getEdges(), ta.getLabels(), ta.getClocks(), 
				ta.getDisableClocks(), ta.getInitialLocation());
		Inputs = inputs;
		Outputs = outputs;
		this.name=ta.getName();
	}
	/**
	 * Unlike the constructors that copy a TimedAutomata, the component constructors leave name as
	 * inherited.
	 */
	public IOTimedAutomata(
		Locations l, Edges e, Labels a, 
		Clocks clocks, Clocks disableClocks, Location initialLocation, 
		MultiSet inputs, MultiSet outputs){
		super(l, e, a, clocks, disableClocks, initialLocation);
		Inputs = inputs;
		Outputs = outputs;
	}

	public IOTimedAutomata(
		Locations l, Edges e, Labels a, 
		Clocks clocks, Location initialLocation, 
		MultiSet inputs, MultiSet outputs){
		super(l, e, a, clocks, initialLocation);
		Inputs = inputs;
		Outputs = outputs;
	}

	/**
	 * Starts with empty input and output multisets.
	 */
	public IOTimedAutomata(
		Locations l, Edges e, Labels a, 
		Clocks clocks, Clocks disableClocks, Location initialLocation){
		this(l, e, a, clocks, disableClocks, initialLocation, new MultiSet(), new MultiSet());
	}
	
	public IOTimedAutomata(
		Locations l, Edges e, Labels a, 
		Clocks clocks, Location initialLocation){
		this(l, e, a, clocks, Clocks.EMPTY, initialLocation);
	}
	public MultiSet getInputs() { return Inputs; }
	public MultiSet getOutputs() { return Outputs; }
	
    /**
     * args[0] is the file path; any failure, including a missing argument, is reported only by
     * printing the exception message.
     */
    public static void main(String[] args) {
		try {
			FileInputStream fiStream= new FileInputStream(args[0]);
			KronosParser taParser = new KronosParser(fiStream);
			TimedAutomata IOT  = taParser.Automata();
			fiStream.close();
			IOT.showTA();
    	} catch(Exception e) {
			System.out.println(e.getMessage());
    	}
    }
    
	public void showTA(){
		super.showTA();
		System.out.println(getInputs());
		System.out.println(getOutputs());
	}
	
	/**
	 * Inputs are checked first: each must be an automaton label and must not appear among the
	 * outputs, so a label in both sets fails with "Input a en Output". The output loop then only
	 * checks membership. The first failure ends the check.
	 */
	protected void checkIO(TimedAutomata ta, InputOutput io) throws InvalidIOInterface{
		MultiSet inputs = io.getInputs();
		MultiSet outputs = io.getOutputs();
		Iterator inputIt = inputs.getAllElements().iterator();
		while(inputIt.hasNext()){
			Label label = (Label)inputIt.next();
			if (! ta.getLabels().contains(label) ){
				throw new InvalidIOInterface(
					"Input "+label+" no pertenece Label del automata");
			}else{
				if (outputs.getAllElements().contains(label) ){
						throw new InvalidIOInterface("Input "+label+" en Output");
				}
			}
		}
		
		Iterator outputIt = outputs.getAllElements().iterator();
		while(outputIt.hasNext()){
			Label label = (Label)outputIt.next();
			if (! ta.getLabels().contains(label) ){
				throw new InvalidIOInterface(
					"Output "+label+" no pertenece Label del automata");
			}
		}
		
	}
}
