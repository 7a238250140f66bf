/*
 * Rebuilds a vector of timed automata from a Relevance analysis: index 0 is the observer and the
 * other indices are components. createNewLabel runs first. For each observer edge it builds a
 * NewLabel recording the components the edge disables and enables and the clocks it resets and
 * disables. It also records which automata must recognise each label (newLabelMap) and which edge
 * produced it (newLabelMapEdges). createObserver relabels the observer's edges from these maps.
 * createAutomata gives each component a sleeping bottom location and produces its edges through
 * the embed, disable, enable, stutter and disable-clock rules, so both maps must be filled before
 * either is called.
 */
package ta.relevance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import ta.Clock;
import ta.Clocks;
import ta.Edge;
import ta.Edges;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.Locations;
import ta.Proposition;
import ta.TimedAutomata;
import ta.ioTA.IOTimedAutomata;
import ta.util.ClockConstraint;

public class AutomataTransformer {
  
  /**
   * Taken from relevance; element 0 is the observer and every element is cast to IOTimedAutomata.
   */
  protected Vector timedAutomatas;
  /**
   * Result vector; entry i is the rebuilt form of timedAutomatas entry i.
   */
  protected Vector newTAs; 
  protected Relevance relevance;
  /**
   * Keys are Integer automaton indices; each value is a HashSet of NewLabel that becomes that
   * automaton's new alphabet.
   */
  protected Map newLabelMap; //<int idocurrence, Set<NewLabel>>
  /**
   * Keys are observer edges from relevance.getObserver(); each value is the NewLabel built for
   * that edge.
   */
  protected Map newLabelMapEdges;  //<Edge el NewLabel>
  
  /**
   * The constructor does all the work; read the result with getNewTAs.
   */
  public AutomataTransformer(Relevance relevance){
    this.relevance = relevance; 
    this.timedAutomatas = relevance.getTimedAutomatas();
    createTimedAutomatas();
  }
  
  /**
   * Index 0 is filled first and components follow in increasing order, so each add(i, ...) appends
   * at the end.
   */
  protected void createTimedAutomatas(){
    
   newTAs = new Vector(timedAutomatas.size());
   createNewLabel(); // genera los set, edges y clocks de cada label 
    
   TimedAutomata observer = createObserver(newLabelMap); //tratamos al Observador
   newTAs.add(0, observer);
    
   //Ya conocemos newLabels
   for(int i=1; i< timedAutomatas.size(); i ++){
       TimedAutomata ta = createAutomata(i);
       newTAs.add(i, ta);
   }
    
  } 
  
  
  /**
   * Keeps the observer's locations, clocks, disable clocks and initial location, and replaces the
   * label of every edge with its NewLabel. Each edge must be a key of newLabelMapEdges, because
   * nl.info() is called on the looked-up value. The parameter hides the field of the same name,
   * and the constructor passes the same map.
   */
  protected TimedAutomata createObserver(Map newLabelMap){
    IOTimedAutomata oldObserver = (IOTimedAutomata) timedAutomatas.elementAt(0);
    
    Labels newLabels = new Labels();
    newLabels.addAll((Set)newLabelMap.get(new Integer(0)));
      
    Edges newEdges = new Edges();
    Iterator edgeIt = oldObserver.getEdges().allEdges().iterator();
    while (edgeIt.hasNext()){
        Edge e = (Edge) edgeIt.next();
        NewLabel nl = (NewLabel) newLabelMapEdges.get(e);
        Edge newEdge = new Edge(e.getSource(), nl, 
                                e.getCondition(), e.getReset(), 
                                e.getDisable(), e.getDestination(),
                                nl.info());
        newEdges.add(newEdge);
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
   * Builds component i. Its alphabet is newLabelMap's set for i, and its edges come only from the
   * rules applied to each NewLabel, so an original edge survives only through EmbedRule or the
   * in-alphabet branch of DisableRules.
   */
  protected TimedAutomata createAutomata(int i){
    Integer index= new Integer(i);
		
    IOTimedAutomata oldTA = (IOTimedAutomata) timedAutomatas.elementAt(i);
    //reutilizamos los Label antiguos y los clocls  
      
    Labels newLabels = new Labels();
    // The locations are copied into a new Locations so that adding bottom leaves oldTA unchanged.
    Locations locs = new Locations();
    locs.putAll(oldTA.getLocations());
    // The bottom id is the location count before bottom is added, so four locations give bottom
    // the id "4"; this assumes no existing location already uses that id.
    Location bottom = new Location( Integer.toString( locs.size()), 
			 ClockConstraint.TRUE, 
			 Proposition.NO, "*SLEEP*"); //no podria estar en esa locacion jamas
      locs.add(bottom);
      
      newLabels.addAll((Set)newLabelMap.get(new Integer(i)));
      
      Edges newEdges = new Edges();
      Iterator newLabelIt = newLabels.iterator();
      
      // Every NewLabel goes through all four rules, and each rule tests its own condition before
      // adding edges.
      while ( newLabelIt.hasNext() ){
        NewLabel nl = (NewLabel)newLabelIt.next();
        
        EmbedRule(nl, newEdges, oldTA, index);
        DisableRules(nl, newEdges, oldTA, index, bottom);
        EnableRules(nl, newEdges, oldTA, index, bottom);
        DisableClockRule(nl, newEdges, oldTA, index, bottom);
      }
      Location initLoc = oldTA.getInitialLocation();
      // The key is the String id of the observer location "0" and the values are Integer indices.
      // For example, with {1,3} there, component 2 starts in bottom while 1 and 3 keep their
      // original initial locations.
      Set activeInObs0= (Set) relevance.getRelComponents().get("0");

      if ((activeInObs0 == null) || (!activeInObs0.contains(new Integer(i)))){
        initLoc= bottom;
      }
      TimedAutomata ta1 = new TimedAutomata(
                                locs, 
				newEdges, 
				newLabels, 
				oldTA.getClocks(), 
				oldTA.getDisableClocks(), 
				initLoc);
      return ta1;	
    
  }
  
  /**
   * Applies only when the component knows the label and nl neither disables nor enables this
   * index. Each matching edge is copied with nl as its label, and its disable set is widened by
   * nl's disable clocks that this component owns. getEdges can return null, and then nothing is
   * added.
   */
  protected void EmbedRule(NewLabel nl, Edges newEdges, IOTimedAutomata oldTA, Integer index){
     if (oldTA.getLabels().contains(nl.getLabel()) && 
				!(nl.disable != null && nl.disable.contains(index))
                 && !(nl.enable != null && nl.enable.containsKey(index))
         ){
        
        Set edges = oldTA.getEdges().getEdges(nl.getLabel());
        if (edges != null){
            Iterator edgeIt = edges.iterator();
            while (edgeIt.hasNext()){
               Edge e = (Edge) edgeIt.next();
				
               Clocks disableClock = new Clocks(); 
               disableClock.addAll(e.getDisable());
               disableClock.addAll(intersection(oldTA.getClocks(), nl.getDisableClock()));
				
               Edge newEdge = new Edge(e.getSource(), nl, 
                                e.getCondition(), e.getReset(), 
                                disableClock, e.getDestination(),
                                nl.info());
               newEdges.add(newEdge);
            }
        }
     }
  }

  
  /**
   * Applies when nl disables this index. If the label is outside the component's alphabet, every
   * location gets an unguarded, non-resetting edge to bottom, and bottom gets a self-loop that
   * resets the component's share of nl's reset clocks. Otherwise each edge carrying the label is
   * redirected to bottom.
   */
  protected void DisableRules(NewLabel nl, Edges newEdges, IOTimedAutomata oldTA, Integer index, Location bottom){
    if (nl.disable != null && nl.disable.contains(index)){ 		//Disable
				
        if (! oldTA.getLabels().contains(nl.getLabel())){	//Stutter out of alpah(A)
            Iterator locIt = oldTA.getLocations().iterator();
            while (locIt.hasNext()){
                Location s = (Location) locIt.next() ;
					
                Edge newEdge = new Edge(s, nl, 
                                ClockConstraint.TRUE, Clocks.EMPTY, 
                                intersection(oldTA.getClocks(), nl.getDisableClock()), 
				bottom,
				nl.info());
                newEdges.add(newEdge);
            }
            Clocks reset = intersection(nl.getResetClock(), oldTA.getClocks());	// C^nl_A
            
            if (!reset.isEmpty()){
                // Debug message printed whenever this component owns some of nl's reset clocks.
                System.out.println("Reset not empty en StutterII "+reset.toString());
            }
            Clocks disable = intersection(oldTA.getClocks(), nl.getDisableClock());	//D^bot_nl
            Edge newEdge = new Edge(bottom, nl, 
				ClockConstraint.TRUE, reset,
				disable, 
				bottom, nl.info());
            newEdges.add(newEdge);
        }else{

            //	normal disable					
            Set edges = oldTA.getEdges().getEdges( nl.getLabel() );
            if (edges != null){
                Iterator edgeIt = edges.iterator();
                while (edgeIt.hasNext()){				
                    Edge e = (Edge) edgeIt.next();
						
                    // Disabled clocks are not reset: with a reset of {x,y} and a disabled clock y,
                    // the reset becomes {x}.
                    Clocks reset= new Clocks(difference(e.getReset(), nl.getDisableClock()));
						
                    Clocks disableClock = new Clocks(); 
                    disableClock.addAll(e.getDisable());
                    disableClock.addAll(intersection(oldTA.getClocks(), nl.getDisableClock()));
						
                    Edge newEdge = new Edge(e.getSource(), nl, 
                                    e.getCondition(), reset, 
                                    disableClock,
                                    bottom, 
                                    nl.info());
                    newEdges.add(newEdge);
                }
            }				
        }
    }	
  }

  
  /**
   * When nl.enable maps this index to a location, bottom gets an unguarded edge to that location
   * that resets and disables this component's share of nl's clocks. If there is no mapping, or no
   * enable map at all, the idle stutter rule runs instead.
   */
  protected void EnableRules(NewLabel nl, Edges newEdges, IOTimedAutomata oldTA, Integer index, Location bottom){
      if (nl.enable != null){
          Location enablei = (Location) nl.enable.get(index);
          if (enablei != null){
              Clocks reset = intersection(nl.resetClock, oldTA.getClocks());
              Clocks disable = intersection(oldTA.getClocks(), nl.getDisableClock());
						
		Edge newEdge = new Edge(
                                    bottom,
                                    nl, 
                                    ClockConstraint.TRUE, 
                                    reset,
                                    disable, 
                                    enablei,
                                    nl.info()	);
                newEdges.add(newEdge);
          }else{
				
            //	StutterI
            IdleStutterI(nl, newEdges, oldTA, index, bottom); // idle stutter
          }	
      }else{
          //	StutterI
          IdleStutterI(nl, newEdges, oldTA, index, bottom); // idle stutter
      }
  }

  /**
   * Only labels in oldTA's inputs get a bottom self-loop; outputs and other labels add nothing
   * here.
   */
  protected void IdleStutterI(NewLabel nl, Edges newEdges, IOTimedAutomata oldTA, Integer index, Location bottom){
    if (oldTA.getInputs().getAllElements().contains(nl.getLabel())){
        Clocks reset = intersection(nl.getResetClock(), oldTA.getClocks());
        Clocks disable = intersection(oldTA.getClocks(), nl.getDisableClock());
			
        Edge newEdge = new Edge(bottom, nl, 
				ClockConstraint.TRUE, reset,
				disable, 
				bottom, 
				nl.info());
			newEdges.add(newEdge);
    }
  }
  
  
  /**
   * Applies when the label is outside the alphabet, nl does not disable this index, and nl
   * disables at least one clock owned by this component. Every location, bottom included, then
   * gets an unguarded, non-resetting self-loop that disables those clocks, with its info prefixed
   * "DC:".
   */
  protected void DisableClockRule(NewLabel nl, Edges newEdges, IOTimedAutomata oldTA, Integer index, Location bottom){
    Clocks disable = intersection(oldTA.getClocks(), nl.getDisableClock());// disable bottom

    if (!oldTA.getLabels().contains(nl.getLabel()) && // no tiene el label
       !(nl.disable != null && nl.disable.contains(index)) && //ni tampoco esta en el disable
       (!disable.isEmpty()) ){ //hay disableClock

        Iterator locIt = oldTA.getLocations().iterator();
        while (locIt.hasNext()){
            Location s = (Location) locIt.next() ;				
            Edge newEdge = new Edge(s, nl, 
                            ClockConstraint.TRUE, Clocks.EMPTY, 
                            disable, 
                            s, 
                            "DC:"+nl.info());
            newEdges.add(newEdge);
        }
			
        Edge newEdge = new Edge(bottom, nl, 
                          ClockConstraint.TRUE, Clocks.EMPTY, 
                          disable, 
                          bottom, 
                          "DC:"+nl.info());
        newEdges.add(newEdge);
    }
  }
  
  
  /**
   * The first loop seeds each automaton's alphabet with NewLabels built from its own label values
   * only, and collects the automata names for every later NewLabel.
   */
  protected void createNewLabel(){
    HashMap nlMap = new HashMap();
    HashMap nlMapEdges = new HashMap();
		
    String[] autNames = new String [timedAutomatas.size()];
    Integer cero= new Integer(0);
		
    for (int i=0; i < timedAutomatas.size(); i++){
        IOTimedAutomata automaton = (IOTimedAutomata)timedAutomatas.elementAt(i);
        autNames[i]= automaton.getName();
        Labels labels = automaton.getLabels();
        Set nli = new HashSet();
        Iterator labelIt = labels.iterator();
        while (labelIt.hasNext()){
            Label label= (Label) labelIt.next();
            NewLabel nl = new NewLabel(label.getValue());
            nli.add(nl);
        }
        nlMap.put(new Integer(i), nli);
    }
		   
    //para cada edge del observador
    Set edges = relevance.getObserver().getEdges().allEdges();
    Iterator edgeIt = edges.iterator();
    while (edgeIt.hasNext()){
        Edge e = (Edge)edgeIt.next();
        Label label = e.getLabel();
			
        // relComponents and relClocks are keyed by location id; both must have entries for the
        // source and target of every edge, because the sets are iterated or copied without null
        // checks.
        Set relComponentSource= (Set) relevance.getRelComponents().get(e.getSource().getId());
        Set relComponentTarget= (Set) relevance.getRelComponents().get(e.getDestination().getId());
			
        Set  relClockSource= (Set) relevance.getRelClocks().get(e.getSource().getId());
        Set  relClockTarget= (Set) relevance.getRelClocks().get(e.getDestination().getId());
			
        // Components relevant at the source but not at the target are disabled. With a source set
        // of {1,2} and a target set of {2,3}, this gives {1}, and {3} becomes the enable
        // candidate.
        Set disable =  difference(relComponentSource, relComponentTarget);
			
        // Clocks relevant at the target but not at the source are reset, unless an automaton
        // relevant at the source owns them. With source clocks {x} and target clocks {x,z}, where
        // z belongs to an inactive component, the reset set is {z}.
        Clocks potentialResetClocks = new Clocks();
        potentialResetClocks.addAll(difference(relClockTarget, relClockSource));
        //que no este activo en d^r_nl
        Clocks resetClocks= new Clocks();
			
        Clocks allActive = new Clocks();
        Iterator activeIt = relComponentSource.iterator();
        while (activeIt.hasNext()){
            Integer autIndex= (Integer) activeIt.next();
            IOTimedAutomata automaton = (IOTimedAutomata)timedAutomatas.elementAt(autIndex.intValue());
            allActive.addAll(automaton.getClocks());
        }
        Iterator resetIt = potentialResetClocks.iterator();
        while (resetIt.hasNext()){
            Clock c = (Clock) resetIt.next();
            if (!allActive.contains(c)) resetClocks.add(c);
        }
			
        Clocks disableClocks = new Clocks();
        disableClocks.addAll(difference(relClockSource, relClockTarget));
			
        //a Enable no sirve el activo, sino el target
        Set enableSet =  difference(relComponentTarget, relComponentSource);
        Map enable = setDetermine(label, e.getSource(), enableSet);
			
        NewLabel nl= new NewLabel(label.getValue(), disable, enable, resetClocks, disableClocks, autNames);
			
        //NewLabel  each  A\in Rho(Obs, \rho)
        //en Disable
        Iterator autI = disable.iterator();
        while (autI.hasNext()){
            Integer Ai = (Integer) autI.next();
            Set nli= (Set) nlMap.get(Ai);
            nli.add(nl);
        }
        //en Enable
        Iterator autI1 = enable.keySet().iterator();
        while (autI1.hasNext()){
            Integer Ai = (Integer) autI1.next();
            Set nli= (Set) nlMap.get(Ai);
            nli.add(nl);
        }
			
        // en DisableC
        Iterator autI2 = disableClocks.iterator();
        while (autI2.hasNext()){
            Clock c = (Clock) autI2.next();
            Integer Ai= new Integer(getTaUsingClock(c));
            Set nli= (Set) nlMap.get(Ai);
            nli.add(nl);
        }
			
        //que me reconozcan a mi.. 
        for(int i=0; i < timedAutomatas.size(); i++){
            IOTimedAutomata automaton = (IOTimedAutomata)timedAutomatas.elementAt(i);
            Integer Ai= new Integer(i);
               if (automaton.getLabels().contains(nl.getLabel())){
                    Set nli= (Set) nlMap.get(Ai);
                    nli.add(nl);
            }
        }
        Set nl0= (Set) nlMap.get(cero); //el observador siempre lo reconoce
        nl0.add(nl);
				
        nlMapEdges.put(e,nl);
    }
    // The fields are assigned only after every edge has been processed.
    newLabelMap = nlMap;
    newLabelMapEdges = nlMapEdges;
  
  }
  
  
  /**
   * Looks up each candidate in relevance.getDetermine(), an array indexed by the observer location
   * id parsed as an int, with a PairLabelAutomata(label, aut) key. Location ids must therefore be
   * numeric strings. Candidates with no destination are dropped.
   */
  Map setDetermine(Label label, Location lObs, Set enableSet){
    HashMap res = new HashMap();

    Iterator eSi = enableSet.iterator();
    while (eSi.hasNext()){
        Integer iAut = (Integer) eSi.next();
        int aut= iAut.intValue();
        PairLabelAutomata la = new PairLabelAutomata(label, aut);

        Location dest = 
          (Location) relevance.getDetermine()[Integer.parseInt(lObs.getId())].get(la);
        if (dest != null ){
            res.put(iAut, dest);
        }
    }
    return res;
  }
  
	/**
	 * Copies A into a new TreeSet before removing B, so neither argument changes; A must not be
	 * null and the elements must be mutually comparable.
	 */
	Set difference(Set A, Set B){
		TreeSet res = new TreeSet();
		res.addAll(A);
		res.removeAll(B);
		return res;
	}
	/**
	 * A null argument gives empty Clocks; otherwise, for example, {x,y} and {y,z} give {y}.
	 */
	Clocks intersection(Clocks A, Clocks B){
		TreeSet res = new TreeSet();
		if (A != null && B != null){
			res.addAll(A);
			res.retainAll(B);
		}
		return new Clocks(res);		
	
	}
	
	/**
	 * Returns the first index, scanning from 0, whose clocks contain c, or 0 when no automaton has
	 * it.
	 */
	int getTaUsingClock(Clock c){
		for(int i=0; i < timedAutomatas.size(); i++){
			IOTimedAutomata automaton = (IOTimedAutomata)timedAutomatas.elementAt(i);
			if(automaton.getClocks().contains(c)) return i;
		}		
		return 0;
	}
	
	public Vector getNewTAs(){ return newTAs; }
  
}
