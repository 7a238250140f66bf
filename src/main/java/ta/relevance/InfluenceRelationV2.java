/*
 * Refines the parent's automaton-to-automaton and automaton-to-clock checks so that only input
 * labels A can take from its sojourn set are counted. For an input set, it gathers the
 * destinations that B reaches from each sojourn location on those labels. If one source reaches
 * more than one destination, A is taken to influence B. Input sets judged not to influence are
 * recorded per observer location and exposed through getStutterInputs. Sojourn sets and the output
 * check come unchanged from the parent.
 */
package ta.relevance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.ioTA.IOTimedAutomata;
import ta.util.MultiSet;
import ta.util.Tupla;

public class InfluenceRelationV2 extends InfluenceRelation {
	
	/**
	 * Indexed by observer location number; an entry stays null until some input label is recorded
	 * there.
	 */
	protected Set [] stutterInputs;
	
	public InfluenceRelationV2(Vector timedAutomatas, MultiSet compositionSets) {
		super(timedAutomatas, compositionSets);
		stutterInputs = new Set [observer.getLocations().size()];
	}
	
	public InfluenceRelationV2(Vector timedAutomatas){
		super (timedAutomatas);
		stutterInputs = new Set [observer.getLocations().size()];
	}

	/**
	 * The output check is unchanged from the parent; the input check follows the rules given in
	 * this file's opening comment.
	 */
	public boolean inf(String lObs, int i, int j){

		boolean influence = false;
		int l = Integer.parseInt(lObs);
        Set SA = getSojournSet(lObs, i);
        Set SB = getSojournSet(lObs, j);

		IOTimedAutomata A = (IOTimedAutomata) timedAutomatas.elementAt(i);
		IOTimedAutomata B = (IOTimedAutomata) timedAutomatas.elementAt(j);
		
		influence = influenciaPorOutput(A,B,SA,SB);
		if (!influence){
			
			Iterator iInputs = A.getInputs().iterator();
			while ((iInputs.hasNext()) && (!influence)){
				Set inputSet = (Set) iInputs.next();
				if (inputSet.size() > 1){
					// una ends up holding the last input label that matched an edge of B; this is
					// the label recorded on no influence.
					Label una = null;
					boolean allStutter = true;
					int contInputSel = 0;
					
					HashMap inputSelMap = new HashMap();
					Iterator iInput = inputSet.iterator();
					while ((iInput.hasNext()) ){
						Label iL = (Label) iInput.next();
						Set locsXi = A.getEdges().getLocations(iL);
						// Labels A cannot take from SA are ignored; contInputSel counts the ones
						// it can.
						if (containsSome(locsXi, SA)){
							contInputSel++;
							if (B.getLabels().contains(iL)){
								Set BEdgesXi = B.getEdges().getEdges(iL);
								Iterator iEdges = BEdgesXi.iterator();
								// Example: from source q, label a goes to q1 and b goes to q2,
								// giving {q: {q1, q2}} and so influence; if both loop back to q,
								// the set is {q} and they do not.
								while (iEdges.hasNext() && (!influence)){
									Edge e = (Edge) iEdges.next();
									if (SB.contains(e.getSource())){
											una = iL;
											Set targetSet = (Set)inputSelMap.get(e.getSource());
											if (targetSet==null){
												targetSet = new HashSet();
												inputSelMap.put(e.getSource(),targetSet);
											}
											targetSet.add(e.getDestination());
											
											if (!e.getSource().equals(e.getDestination()))
												allStutter = false;
									}
								}
							}
						}
					}
					
					// Runs only when at least one edge of B matched, so una is non-null whenever
					// it is recorded below.
					if (inputSelMap.keySet().size()>0){
						Iterator iL = inputSelMap.keySet().iterator();
						while ((iL.hasNext()) && (!influence)){
							Location loc = (Location) iL.next();
							Set destSet = (Set) inputSelMap.get(loc);
							influence = (destSet != null) && (destSet.size() > 1);
							if (influence){ 
								System.out.println("Influencia! "+loc.getId()+" "+destSet);
							}
							else
								System.out.println(destSet);
						}
					// Parsed as influence || (contInputSel==1 && allStutter): a single usable
					// label whose matched edges are all self-loops also counts.
					influence = influence || (contInputSel==1) && allStutter;
					if (!influence){
						if (stutterInputs[l] == null)
							stutterInputs[l]=new HashSet();
						System.out.println("No Influencia! "+i+" a "+j+" ,con "+contInputSel+" agrego:("+l+","+una+") "+allStutter);
						stutterInputs[l].add(una);
					}
					}
				}
			}
		}
		if ((isDebugMode()) && (influence))
			System.out.println(A.getName() + " influences " + B.getName() + " en Obs:"+ lObs+"="+Boolean.toString(influence));
		return influence;
	}

	
	  /**
	   * Input labels count only when A has a location associated with them in SA. An
	   * output-labelled edge that resets x counts only when that edge's source is itself in SA.
	   */
	  public boolean inf(String lObs, int i, int j, Clock x){
		    boolean influence = false;
	        Set SA = getSojournSet(lObs, i);
	        Set SB = getSojournSet(lObs, j);
	 
	        IOTimedAutomata A = (IOTimedAutomata) timedAutomatas.elementAt(i);
	        IOTimedAutomata B = (IOTimedAutomata) timedAutomatas.elementAt(j);
	        
	        Labels resetLabels = new Labels();
	        Labels noResetLabels = new Labels();
	                        
	        Iterator iEdges = B.getEdges().allEdges().iterator();
	        while ((iEdges.hasNext()) && (!influence)){
	            Edge e = (Edge) iEdges.next();
	            if (SB.contains(e.getSource())){
	                if (A.getInputs().getAllElements().contains(e.getLabel())){
	                	Set locsXi = A.getEdges().getLocations(e.getLabel());
	                	if (containsSome(locsXi, SA))
	                		if (e.getReset().contains(x))
	                			resetLabels.add(e.getLabel());
	                		else
	                			noResetLabels.add(e.getLabel());
	                }
	                else if (A.getOutputs().getAllElements().contains(e.getLabel()))
	                	if ((e.getReset().contains(x)) && SA.contains(e.getSource()) )
	                		influence = true;
	            }		
	        }

	        // Same pairing as in the parent: a reset and a non-reset label from one input set of A
	        // give influence.
	        Iterator rL = resetLabels.iterator();
	        while ((rL.hasNext()) && (!influence)){
	        	Label rl = (Label) rL.next();
	        	Iterator nrL = noResetLabels.iterator();        
	        	while (nrL.hasNext() && !influence){
	        		Label nrl = (Label) nrL.next();
	        		if (!rl.equals(nrl)){
	        			Set inputXrl = A.getInputs().getSetByElement(rl);
	        			Set inputXnrl = A.getInputs().getSetByElement(nrl);
	        			influence = inputXrl.equals(inputXnrl); 
	        		}
	        	}
	        }
	          
			if ((isDebugMode()) && (influence)){
				System.out.println(A.getName() + " influences "+ x.toString() + " de " + B.getName() + " en Obs:" + lObs + "="+Boolean.toString(influence));
			}
			return influence;
		}
	  
	/**
	 * Returns the live array; its rows fill in as inf(lObs, i, j) runs.
	 */
	public Set[] getStutterInputs() {
		return stutterInputs;
	}

	/**
	 * Builds a two-element tuple holding the label at 0 and the location at 1.
	 */
	protected Tupla createLabelLoc(Label l, Location loc){
		Tupla labelLoc = new Tupla(2);
		labelLoc.add(0, l);
		labelLoc.add(1, loc);
		return labelLoc;
	}
}
