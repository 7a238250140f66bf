/*
 * Computes an influence relation among input/output timed automata held in a vector, where index 0
 * is the observer and every query is made at one observer location whose id parses as an integer.
 * getSojournSet works out, for each automaton, which of its locations can be active together with
 * that observer location. It composes the observer with the automaton, or with the whole group
 * that compositionSets puts it in, and caches both the composed locations and the resulting sets.
 * The inf overloads look only at locations inside these sojourn sets. They test whether one
 * automaton's shared labels drive non-self-loop edges of another, whether a clock is read in
 * invariants or guards, and whether edges reset a clock.
 */
package ta.relevance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ta.AutomataComposer;
import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.ioTA.IOTimedAutomata;
import ta.util.MultiSet;
import ta.util.Tupla;

public class InfluenceRelation {

	/**
	 * Indexed as [observer location number][automaton index], with null meaning not yet computed;
	 * the parsed observer location must be below the observer's location count.
	 */
	protected Set[][] calculatedSojournSet;
	/**
	 * Keyed by a set of automaton indices; each value maps an observer Location to the set of
	 * composed location tuples that contain it.
	 */
	protected Map calculatedCompositionItems;
	protected Vector timedAutomatas;
	protected IOTimedAutomata observer;
	protected Set composedLocs;
	/**
	 * Groups of automaton indices that are composed together; getSetByElement returns the group
	 * holding an index, or null.
	 */
	protected MultiSet compositionSets;

	protected static boolean debugMode = false;
  
	/**
	 * Element 0 must be the observer, since it is cast and used to size the cache's first
	 * dimension.
	 */
	public InfluenceRelation(Vector timedAutomatas, MultiSet compositionSets){
		this.timedAutomatas = timedAutomatas;
		this.compositionSets = compositionSets;
		this.observer = (IOTimedAutomata) timedAutomatas.elementAt(0);
		calculatedSojournSet = new Set[observer.getLocations().size()][timedAutomatas.size()];
		calculatedCompositionItems = new HashMap();
	}
  
	public InfluenceRelation(Vector timedAutomatas){
		this(timedAutomatas, new MultiSet());
	}
	
	/**
	 * Entry 0 is the observer itself; any other index is composed alongside its group. Example:
	 * with group {2,3}, a query for i=2 builds [observer, A2, A3] and fills the entries for both 2
	 * and 3 in one call, so a later query for 3 is a cache hit.
	 */
	public Set getSojournSet(String lObs, int i){
		Set SlAi = null;
		int l = Integer.parseInt(lObs);
		if (calculatedSojournSet[l][i] == null){
			if (i != 0){
				// Capacity only: the observer plus one automaton, or the observer plus every
				// member of the group.
				int compSize = 2;
        
				Integer I = new Integer(i);
				Set compSet = compositionSets.getSetByElement(I);
				// An index outside every group is composed alone with the observer, in a fresh
				// singleton set.
				if (compSet == null){
					compSet = new HashSet();
					compSet.add(I);
				}
				else{
					compSize =  compSet.size()+1;
				}
       
				HashMap newSlAs = new HashMap();
			
				Vector A0yAs = new Vector(compSize);
				A0yAs.add(0,observer);
				int counter = 1;
				Set s;
				// Tuple positions follow this iteration order; the later loops iterate the same
				// unmodified set again and rely on getting the same order.
				Iterator csI = compSet.iterator();
				while (csI.hasNext()){
					s = new HashSet();
					Integer IAi = (Integer)csI.next();
					newSlAs.put(IAi,s);
					IOTimedAutomata As = (IOTimedAutomata) timedAutomatas.elementAt(IAi.intValue());
					A0yAs.add(counter,As);
					counter++;
				}
      
				// Singleton sets built on different calls are equal as HashSets, so repeated
				// queries for an ungrouped index still hit this cache.
				Map composedLocs = (Map)calculatedCompositionItems.get(compSet);
				if (composedLocs == null){
					composedLocs = AutomataComposer.composeOnlyLocations(A0yAs);
					calculatedCompositionItems.put(compSet,composedLocs);
				}
				
				Location ObsLocation = (Location)observer.getLocations().get(lObs);
				Set composedLocAtObs = (Set)composedLocs.get(ObsLocation);
				// If the observer location never occurs in the composition, every member keeps an
				// empty set, and that empty set is cached like any other result.
				if (composedLocAtObs != null){
					Tupla composedLoc = null;
					Iterator locIterator = composedLocAtObs.iterator();  

					while(locIterator.hasNext()){
						composedLoc = (Tupla) locIterator.next();
						// Position 0 of each tuple is the observer's location, so the automata
						// start at 1.
						counter = 1;
						Iterator csI2 = compSet.iterator();
						while (csI2.hasNext()){
							Integer IAi = (Integer)csI2.next();
							Location AsLocation = (Location)composedLoc.elementAt(counter);
							s = (Set)newSlAs.get(IAi);
							s.add(AsLocation);
							counter++;
						}
					}
				}

				Iterator csI3 = compSet.iterator();
				while (csI3.hasNext()){
					Integer IAi = (Integer)csI3.next();
					SlAi = (Set) newSlAs.get(IAi);
					// An existing entry is replaced only by a strictly smaller set.
					if (calculatedSojournSet[l][IAi.intValue()] == null ||
							calculatedSojournSet[l][IAi.intValue()].size() > SlAi.size())
						calculatedSojournSet[l][IAi.intValue()] = SlAi;
				}
			}
			else {
				calculatedSojournSet[l][i] = new HashSet();
				calculatedSojournSet[l][i].add(observer.getLocations().get(lObs));
			}		
		}
		// Returns the cached Set itself, so a caller that changes it also changes later results.
		return calculatedSojournSet[l][i];
	}
	

	/**
	 * Automaton i influences j at this observer location in two cases. The first is the output
	 * check. The second applies to A's input sets with more than one label: it holds if any label
	 * in such a set drives a non-self-loop edge of B that leaves a sojourn location of B.
	 */
	public boolean inf(String lObs, int i, int j){
		boolean influence = false;
	  
        Set SA = getSojournSet(lObs, i);
        Set SB = getSojournSet(lObs, j);

		IOTimedAutomata A = (IOTimedAutomata) timedAutomatas.elementAt(i);
		IOTimedAutomata B = (IOTimedAutomata) timedAutomatas.elementAt(j);
		
		influence = influenciaPorOutput(A,B,SA,SB);
		if (!influence){
			
			Iterator iInputs = A.getInputs().iterator();
			while ((iInputs.hasNext()) && (!influence)){
				Set inputSet = (Set) iInputs.next();
				// Single-label input sets are skipped, as they offer A no choice.
				if (inputSet.size() > 1){
					Iterator iInput = inputSet.iterator();
					while ((iInput.hasNext())){
						Label iL = (Label) iInput.next();
						if (B.getLabels().contains(iL)){
							Set BEdgesXi = B.getEdges().getEdges(iL);
							// Passing false means self-loops do not count as influence.
							if (verifyInfluence(BEdgesXi,SB, false)){
								influence = true;
							}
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
	 * An output label counts only if A has a location associated with it that lies in SA, and B
	 * has a non-self-loop edge on that label leaving a location in SB.
	 */
	protected boolean influenciaPorOutput(IOTimedAutomata A, IOTimedAutomata B, Set SA, Set SB){
		boolean influence = false;
		Iterator iOutputs = A.getOutputs().allSubSetSIterator();
		while ((iOutputs.hasNext()) && (!influence)){
			Label o = (Label) iOutputs.next(); 
			Set locsXo = A.getEdges().getLocations(o);
			if (containsSome(locsXo, SA)){
				if (B.getLabels().contains(o)){
					Set BEdgesXo = B.getEdges().getEdges(o);
					if (verifyInfluence(BEdgesXo, SB, false))
						influence = true;
				}
			}
		}
		return influence; 
	}
	  
	/**
	 * Clock x influences automaton j if x occurs in the invariant of any sojourn location of j, or
	 * in the guard of any edge leaving one; the search stops at the first hit.
	 */
	public boolean inf(String lObs, Clock x, int j){
		boolean influence = false;
		Set SB = getSojournSet(lObs,j);
		IOTimedAutomata B = (IOTimedAutomata) timedAutomatas.elementAt(j);
		Iterator SBIt = SB.iterator();
		while ((SBIt.hasNext()) && (!influence)){
			Location loc = (Location) SBIt.next();
			influence = loc.getInvariante().contains(x);
			if (!influence){
				// A location without outgoing edges yields null here, and that case is skipped.
				Set edges = B.getEdges().getEdges(loc);
				if (edges != null){
					Iterator iEdges = edges.iterator();
					while ((iEdges.hasNext()) && (!influence)){
						Edge e = (Edge) iEdges.next();
						influence = e.getCondition().contains(x);
					}
				}
			}
		}
		if ((isDebugMode()) && (influence))
			System.out.println(x.toString() + " de " + B.getName() + " influences " + B.getName() + " en Obs:"+ lObs+"="+Boolean.toString(influence));
		return influence;				
	}
  
	/**
	 * A influences clock x of B in two ways. First, an edge of B from a sojourn location resets x
	 * on an output label of A that A can produce from SA. Second, two different labels from the
	 * same input set of A disagree on resetting x. Example: input set {a,b}, where B resets x on a
	 * but not on b, gives resetLabels {a} and noResetLabels {b}, so the result is true.
	 */
	public boolean inf(String lObs, int i, int j, Clock x){
		boolean influence = false;
		boolean porInput = false;
		String queLabel = "";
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
            		if (e.getReset().contains(x))
            			resetLabels.add(e.getLabel());
            		else
            			noResetLabels.add(e.getLabel());
                }
                else if (A.getOutputs().getAllElements().contains(e.getLabel())){
                   	if ((e.getReset().contains(x)) && (containsSome(SA,A.getEdges().getLocations(e.getLabel())))){
                   		// Used only in the debug message.
                   		queLabel = e.toString();
       					influence = true;
                	}
                }
            }		
        }
        
        Iterator rL = resetLabels.iterator();
        while ((rL.hasNext()) && (!influence)){
        	Label rl = (Label) rL.next();
        	Iterator nrL = noResetLabels.iterator();        
        	while (nrL.hasNext() && !influence){
        		Label nrl = (Label) nrL.next();
        		// A label can land in both lists; pairing it with itself does not count.
        		if (!rl.equals(nrl)){
        			Set inputXrl = A.getInputs().getSetByElement(rl);
        			Set inputXnrl = A.getInputs().getSetByElement(nrl);
        			influence = inputXrl.equals(inputXnrl); 
        			porInput = influence; 
        		}
        	}
        }
          
		if ((isDebugMode()) && (influence))
			System.out.println(A.getName() + " influences "+ x.toString() + " de " + B.getName() + " en Obs:" + lObs + " (por Input?):"+Boolean.toString(porInput)+" Label:"+queLabel);
		return influence;
	} 
  
	/**
	 * Automaton j influences its clock x if any edge leaving one of j's sojourn locations resets
	 * x.
	 */
	public boolean inf(String lObs, int j, Clock x){
		boolean influence = false;
		Set SB = getSojournSet(lObs,j);
		IOTimedAutomata B = (IOTimedAutomata) timedAutomatas.elementAt(j);
		Iterator SBIt = SB.iterator();
		while ((SBIt.hasNext()) && (!influence)){
			Location loc = (Location) SBIt.next();
			Set edges = B.getEdges().getEdges(loc);
			if (edges != null){
				Iterator iEdges = edges.iterator();
				while ((iEdges.hasNext()) && (!influence)){
					Edge e = (Edge) iEdges.next();
					influence = e.getReset().contains(x);
				}
			}
		}
		if ((isDebugMode()) && (influence))
			System.out.println(B.getName() + " influences "+ x.toString() + " de " + B.getName() + " en Obs:" + lObs + "="+Boolean.toString(influence));
		return influence;
	}
  
	/**
	 * True when at least one element of A is in B; an empty A gives false.
	 */
	protected boolean containsSome(Set A, Set B){
		boolean contains = false;
		Iterator i = A.iterator();
		while (i.hasNext() && !contains){
			Object elem = i.next();
			contains = B.contains(elem);
		}
		return contains;
	}
	
	/**
	 * True on the first edge whose source is in S, skipping self-loops unless ignoreStutter is
	 * set.
	 */
	protected boolean verifyInfluence(Set edges,Set S, boolean ignoreStutter){
		boolean influence = false;
		Iterator iEdges = edges.iterator();
		while ((iEdges.hasNext()) && (!influence)){
			Edge e = (Edge) iEdges.next();
			if ((ignoreStutter) || (!e.getSource().equals(e.getDestination())))
				influence =  S.contains(e.getSource());
		}
		return influence;
	}
  
  protected void verifyResetAndNoReset(Set edges,Set S, Clock x, Boolean resetX, Boolean noResetX){
    Iterator iEdges = edges.iterator();
    boolean stop = false;
    while ((iEdges.hasNext()) && (!stop)){
      Edge e = (Edge) iEdges.next();
      if (S.contains(e.getSource())){
        if (e.getReset().contains(x))
          resetX = Boolean.TRUE;
        else 
          noResetX = Boolean.FALSE;
      }
      stop = resetX && resetX;
    }
  }

  /**
   * debugMode is static, so setDebugMode switches printing for every instance at once.
   */
  public boolean isDebugMode(){
	return debugMode;
  }
	  
  public static void setDebugMode(boolean debugM){
  	debugMode = debugM;  	
  }
}
