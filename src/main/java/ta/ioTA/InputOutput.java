/*
 * Holds the input and output label multisets handed to IOTimedAutomata; the no-argument form
 * starts with both empty.
 */
package ta.ioTA;

import ta.util.MultiSet;

public class InputOutput {

	protected  MultiSet inputs;
	protected  MultiSet outputs;
	
	public InputOutput(){
	inputs= new MultiSet();
	outputs = new MultiSet();
	}
	public InputOutput(MultiSet i, MultiSet o){
		inputs = i;
		outputs = o;
	}
	public MultiSet getInputs(){ return inputs;	}
	public MultiSet getOutputs(){ return outputs;	}
		
		
}
