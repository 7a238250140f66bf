package ta.writers;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import ta.Label;
import ta.Labels;

import talvitec.TALVITECAutomataWriter;
import talvitec.TALVITECTimedAutomata;

/**
 * Writes a TALVITEC system: its channels, each process and the system line.
 */
public class TALVITECSystemWriter {
	
	private PrintStream out;
	
	/** Constructor
	 * @param out OutputStream is the file in which to be write the given object.
	 */
	public TALVITECSystemWriter(OutputStream out) {
		this.out= new PrintStream( out);
	}
	
    /**
     * Write down an TALVITEC system
     * @param uTAs Vector of TALVITECTimedAutomata
     */
	public void WriteSystem(Vector/*UPPALTA*/ uTAs){
		int numChan = 0;
		Labels inputSt = new Labels();
		Labels outputSt = new Labels();
		Labels broadcastChan= new Labels();
		
	  for(int i=0;i<uTAs.size();i++){
		TALVITECTimedAutomata uTA=(TALVITECTimedAutomata)uTAs.elementAt(i);
		inputSt.addAll(uTA.getInputLabels());
		outputSt.addAll(uTA.getOutPutLabels());
		broadcastChan.addAll(uTA.getBroadcastLabels());
	  }
	  // channels is the same set as inputSt, so the outputs are merged into it.
	  Labels channels= inputSt;
	  channels.addAll(outputSt);
	  channels.removeAll(broadcastChan); //Goint to use 'broadcastChan' later.
	  
	  Iterator iterator= channels.iterator();
	  numChan = 0;
	  if (iterator.hasNext()) {
	      out.print("chan ");
	  } else {
	    // A null iterator marks that no declaration was opened, so no closing ";" is printed
	    // below.
	    iterator= null;
	  }
	  // Each declaration holds at most six names: once the counter passes 5 and names remain, the
	  // line is closed and a new "chan " is opened. Eight channels give "chan a,b,c,d,e,f;" then
	  // "chan g,h;".
	  for(; iterator!=null&& iterator.hasNext(); ) {
	      numChan++;
	      Label l= (Label)iterator.next(); 
	      // If context editor has put them in both 'input' and 'output' sets
	      // they should not appear in general chan declaration either.
	      if (!broadcastChan.contains(l)) {
	          out.print(l);
	          if (iterator.hasNext())
	              if (numChan > 5) {
	              	  out.println( ";");
		              out.print("chan ");
		              numChan = 0;
	              } else {
	                  out.print(",");
	              }
	      }
	  }
	  if (iterator!=null) {
	      out.println(";");
	      out.println();
	  }
	  
	  // The counter keeps running from the chan declarations.
	  iterator= broadcastChan.iterator();
	  if (iterator.hasNext()) {
	      out.print("broadcast chan ");
	  } else {
	      iterator= null;
	  }
	  // After eight plain channels the counter stands at 2, so the first broadcast line holds only
	  // four names.
	  for(; iterator!=null&& iterator.hasNext(); ) {
	      numChan++;
	      Label l= (Label)iterator.next(); 
	          out.print(l);
	          if (iterator.hasNext()) {
	              if (numChan > 5) {
	              	out.println(";");
	                out.print("broadcast chan ");
	                numChan = 0;
	              } else {
	                  out.print(",");
	              }
	          }
	  }
	  if (iterator!=null) {
	      out.println(";");
	      out.println();
	  }	  
	  
	  //Writting uTAs 
	  for(int i=0;i<uTAs.size();i++){
		TALVITECTimedAutomata uTA=(TALVITECTimedAutomata)uTAs.elementAt(i);
	    TALVITECAutomataWriter uTAWriter = new TALVITECAutomataWriter(out);
	    uTAWriter.write(uTA);
	    
	  }
	  
	  //Writting system
	  out.println();
	  out.print("system ");
	  
	  // Processes are listed in vector order; an empty vector gives "system ;".
	  for(int i=0;i<uTAs.size();i++){
          TALVITECTimedAutomata uTA=(TALVITECTimedAutomata)uTAs.elementAt(i);
          out.print(uTA.getName());
          if(i<uTAs.size()-1)
            out.print(",");
	  }
	  out.println(";");
	}
}
