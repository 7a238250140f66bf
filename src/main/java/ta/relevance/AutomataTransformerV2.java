/*
 * Changes only observer construction: an observer edge is kept only when it matters to some
 * component, and the components are built as in AutomataTransformer. An edge is kept once any
 * component i of 1 or more is relevant at its source. For a component that is not relevant there,
 * the edge is also kept if that component's input set for the label has more than one element,
 * some relevant automaton knows the label, and RelevanceV2 lists the label among the stutter
 * inputs of the source.
 */
package ta.relevance;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ta.Edge;
import ta.Edges;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.TimedAutomata;
import ta.ioTA.IOTimedAutomata;

public class AutomataTransformerV2 extends AutomataTransformer {

  /**
   * Set inside createObserver because the base constructor calls createObserver before this
   * constructor body runs; the Relevance passed in must be a RelevanceV2 or the cast fails.
   */
  protected RelevanceV2 relevance2;
  
	public AutomataTransformerV2(Relevance relevance){
		super(relevance);
	}
	
	protected TimedAutomata createObserver(Map newLabelMap) {
      relevance2= (RelevanceV2)relevance;
      
      IOTimedAutomata oldObserver = 
        (IOTimedAutomata) timedAutomatas.elementAt(0);
		
      Labels newLabels = new Labels();
      newLabels.addAll((Set)newLabelMap.get(new Integer(0)));
		
      Edges newEdges = new Edges();
      Iterator edgeIt = oldObserver.getEdges().allEdges().iterator();
      // Dropped edges leave the observer, but its alphabet still holds the full NewLabel set for
      // index 0.
      while (edgeIt.hasNext()){
          boolean add=false;
          Edge e = (Edge) edgeIt.next();

          NewLabel nl = (NewLabel) newLabelMapEdges.get(e);
          int sourceId = Integer.parseInt(e.getSource().getId());

          // Must be non-null for every source location. The loop stops at the first component that
          // justifies keeping the edge: with components {0,2}, component 1 is checked against the
          // input test and component 2 then keeps the edge.
          Set components = (Set) relevance.getRelComponents().get(e.getSource().getId());
          //es ralevante para algun automata
          for(int i=1; i < timedAutomatas.size() && !add; i++){
            if (! components.contains(new Integer(i)) ){		
              IOTimedAutomata Ai= (IOTimedAutomata) timedAutomatas.elementAt(i);
                Set AiInput= Ai.getInputs().getSetByElement(e.getLabel());

					
              if (AiInput != null && AiInput.size() > 1 && 
                                   checkInputLabel(e.getLabel(), e.getSource()) ){
                
                Set stutterInputsAi = relevance2.getStutterInputs(sourceId);
                System.out.println("miro "+stutterInputsAi);
                  if (stutterInputsAi != null && 
                      stutterInputsAi.contains(e.getLabel()))
					{
						add = true;
						System.out.println("agrega "+e);
                    }else{
						System.out.println("No agrega "+e);
					}
                }
            }else{
				add = true; //relevante para el automata i		
				System.out.println("En "+e.getSource().getId()+" es relevante "+i);
			}
          }
          if (add){
            Edge newEdge = new Edge(e.getSource(), nl, 
                            e.getCondition(), e.getReset(), 
                            e.getDisable(), e.getDestination(), nl.info());
            newEdges.add(newEdge);
          }
		}

		TimedAutomata observer = new TimedAutomata(
				oldObserver.getLocations(), 
				newEdges, 
				newLabels, 
				oldObserver.getClocks(), 
				oldObserver.getDisableClocks(), 
				oldObserver.getInitialLocation());
		return observer;	
	}

	/**
	 * Returns true as soon as any automaton relevant at locObs, the observer included if listed,
	 * has the label in its alphabet; an empty relevant set gives false.
	 */
	protected boolean checkInputLabel(Label label, Location locObs){
		boolean contains=false;
		Set components = (Set) relevance.getRelComponents().get(locObs.getId());

		Iterator actIte = components.iterator();
		while (actIte.hasNext() && !contains){
			Integer I= (Integer) actIte.next();
			Labels AiLabels= ((IOTimedAutomata) 
                          timedAutomatas.elementAt(I.intValue())).getLabels();
			contains = AiLabels.contains(label);
		}		
		return contains;
	
	}
}
