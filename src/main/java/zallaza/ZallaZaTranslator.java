/*
 * Translates a vector of input/output timed automata into plain timed automata, one per input and
 * in the same order. generateZallaZaTAs copies each automaton's locations, clocks and ordinary
 * edges, adds a "commit" clock to each of them, and hands every edge carrying a NewLabel whose
 * isEmb() is false to processNewLabels. For the automaton at index 0 such an edge can become a
 * chain of urgent locations emitting _DISABLE, _ENABLE and _DC_ labels. For the other indices it
 * becomes input edges with the same label names, so the automata meet by label name. The static
 * mapCadenas lets edges of automaton 0 with the same destination and component set share one
 * chain.
 */
package zallaza;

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
import ta.TimedAutomata;
import ta.ioTA.IOTimedAutomata;
import ta.relevance.NewLabel;
import ta.util.ClockConstraint;
import ta.util.Comparison;
import ta.util.Conjunction;
import ta.util.RelationalOperators;

import talvitec.DestCadena;

public class ZallaZaTranslator {
	
	/**
	 * Maps a destination plus a set of component indices to the head of the disable and enable
	 * chain built for it. It is emptied at the start of each call to generateZallaZaTAs.
	 */
	static Map mapCadenas = new HashMap();
	
	/**
	 * Returns one TimedAutomata per IOTA at the same index, named like it and starting at its
	 * initial location. Each call clears the static mapCadenas first, so chains are shared only
	 * among edges translated in the current call.
	 */
	public static Vector generateZallaZaTAs(Vector IOTAs){
		
		Vector OK_TAs = new Vector();
		mapCadenas.clear();

		for (int i = 0; i<IOTAs.size(); i++){                      //se procesa cada IOTA para poder traducirlo a un OK_TA. El caso i=0 se trata aparte
			
			Edge e;                                                       
		    
		    IOTimedAutomata IOTA=(IOTimedAutomata) IOTAs.elementAt(i);
		
	    		    
		    // Se generan los componentes del OK TA en base al IOTA i
		    
		    Labels ULabels= new Labels();
            Labels UiLabels= new Labels();
            Labels UoLabels = new Labels();
		    Edges UEdges = new Edges();	    
		    Locations  ULocations = new Locations();
		    
		    Iterator locsIt = IOTA.getLocations().iterator();
		    while (locsIt.hasNext()){
		    	Location loc = (Location)locsIt.next();
		    	ULocations.add(loc);
		    }	    
		    
		    // Collects the urgent chain locations that processNewLabels creates for index 0; the
		    // branch for later indices skips locations found here when adding DISABLE and DC
		    // edges.
		    Locations UCommitedLocations = new Locations();
		    Clocks UClocks = new Clocks();	             
		    Clocks DClocks = new Clocks();
		    
		    //se cargan los relojes y los relojes deshabilitados del IOTA
		    
		    UClocks.addAll(IOTA.getClocks());
		    DClocks.addAll(IOTA.getDisableClocks());
		    
		    //Agregar reloj commit
	  	    Clock varCommit= new Clock("commit");
	  	    UClocks.add(varCommit);
	  	    
	  	    // Only the first automaton gets the clock name_D, listed in both its clock set and its
	  	    // disabled-clock set; processNewLabels rebuilds a clock with the same name to bound
	  	    // and reset it.
	  	    if(i==0){
	  	    	Clock urgentClock = new Clock(IOTA.getName()+"_D"); 
	  	    	UClocks.add(urgentClock);
	  	    	DClocks.add(urgentClock);
	  	    }
		    
		    //se cargan las ediciones para el TA
		    Iterator edgesIt = IOTA.getEdges().iterator();
            while (edgesIt.hasNext()){
            	e = (Edge)edgesIt.next();
            	
            	Location sourceLoc = e.getSource();
			    Location destLoc = e.getDestination();
               
	            ClockConstraint condition = e.getCondition();
	            Clocks reset = e.getReset();
	            Clocks disableClock = e.getDisable();
	            
	            Edge Uedge = null;

	            //generar ediciones segun los tipos de etiqueta
		            Label l = e.getLabel();
			  		NewLabel nl= null;
			  		
			  		
			  		if(l instanceof NewLabel)
			  		{
			  			nl= (NewLabel)e.getLabel();
			  		}            		


			  		// Edges whose label is a NewLabel with isEmb() false are translated entirely
			  		// by processNewLabels and are not copied; NewLabels with isEmb() true and all
			  		// other labels fall through to the plain copy below.
			  		if( nl!=null && !nl.isEmb()){
			  			processNewLabels(nl, IOTAs, IOTA, i, UEdges, ULabels, UiLabels, UoLabels, ULocations, UCommitedLocations, e);
			  			continue;
			  		}
			  	
		            			  		
			  		ULabels.add(l);
					Comparison pregCommit= new Comparison(varCommit, RelationalOperators.EQUAL,0);
					Conjunction conCommit = new Conjunction(condition, pregCommit);
					
					// Ordinary edges of automata after the first also require commit == 0 on top
					// of their own condition, while the first automaton keeps its condition
					// unchanged. Example: a guard x<3 in automaton 1 becomes the conjunction of
					// x<3 and commit=0.
					if (i!=0){
						Uedge = new Edge(sourceLoc,l, conCommit,  reset, disableClock, destLoc);
					}else { 
						Uedge = new Edge(sourceLoc,l, condition,  reset, disableClock, destLoc);
					}
							
			        // An edge equal to one already added is dropped, because contains is checked
			        // first.
			        if (!UEdges.contains(Uedge))
			        	UEdges.add(Uedge);
			    
            }

            //se genera el TA
     
		    TimedAutomata OK_TA= new TimedAutomata (ULocations, UEdges, ULabels, UClocks, DClocks, IOTA.getInitialLocation());
		
		    OK_TA.setName(IOTA.getName());
		    OK_TAs.add(i, OK_TA);
		
	    }	
        return OK_TAs;
       
	}
	 //se procesan los eventos nuevos
		static void processNewLabels(NewLabel nl, Vector IOTAs, IOTimedAutomata IOTA, int i,  Edges UEdges, Labels ULabels, 
				Labels UiLabels, Labels UoLabels, Locations ULocations, Locations UCommitedLocations, Edge e) {
		
        	// Translates one NewLabel edge e of the automaton at index i, adding locations, labels
        	// and edges to the collections that generateZallaZaTAs is assembling for that
        	// automaton.
        	Location sourceLoc = e.getSource();
		    Location destLoc = e.getDestination();
            
		    ClockConstraint condition = e.getCondition();
		    Clocks reset = e.getReset();
		    Clocks disableClock = e.getDisable();
		    
		  	Set disable= nl.getDisable();
		  	Map enable= nl.getEnable();
		  	
		  	Clock urgentClock = new Clock(IOTA.getName()+"_D"); 
		  	
		  	Clock varCommit= new Clock("commit");
		  	
		  	
		  	//el proceso se lleva a cabo diferente, segun el automata sea el primero (i=0) o no
		  	if(i==0){
		  		//se codifican las propiedades observables por el entorno. se agregan 3 elementos, los mensajes observables disable, enable
		  		//y la composicion de los relojes de la interfaz.
		  
		  		Set cadena = new HashSet();
		  		if(disable!=null){
		  			cadena.addAll(disable); 		
		  		}
		  		if(enable!=null){
		  			cadena.addAll(enable.keySet()); 
		  		}
		  		// The cache key pairs the edge destination with the union of the disable indices
		  		// and the enable keys; e.g. disable {1,2} with enable {3} and destination D gives
		  		// the key (D, {1,2,3}).
		  		DestCadena d_c = new DestCadena(e.getDestination(), cadena);
		  		
		  		Location locCadena = (Location)mapCadenas.get(d_c);
		  		
		  		// Every chain location carries the invariant name_D <= 0; since the edge entering
		  		// a chain resets name_D, no time can elapse while the run is inside the chain.
		  		ClockConstraint urgent = new Comparison(urgentClock, RelationalOperators.LESS_OR_EQUAL, 0);
		  		Clocks urgentReset = new Clocks();
		  		urgentReset.add(urgentClock);
		  		
		  		Clocks urgentDisClock =  new Clocks();
		  		urgentDisClock.add(urgentClock);
		  		
		  		Clocks commitClocks = new Clocks();
		  		commitClocks.add(varCommit);
		  		
		  		// last stays true until the first chain edge is built. That first edge, which ends
		  		// at the real destination, is the only one that resets commit and puts name_D in
		  		// its disable set, and the observable edge later reads last to tell whether a
		  		// chain exists.
		  		boolean last = true;
		  		// On a miss, a new chain is built and its head is stored. On a hit, no disable or
		  		// enable chain is built and the stored head becomes the target, entered as a chain.
		  		if(locCadena==null){
		  		
			  		// The chain is built backwards: each new location's edge leads to the current
			  		// destLoc, which then becomes the new location. Example: destination D, 5
			  		// locations so far, disable iterated as 1 then 2, enable {3}: edges 5
			  		// -A1_DISABLE-> D, 6 -A2_DISABLE-> 5, 7 -A3_ENABLE-> 6, with head 7. At run
			  		// time the enables therefore fire before the disables.
			  		if(disable!=null && !disable.isEmpty()){
			  		
			  			Label Ul=null;
			  		 	Iterator id = disable.iterator();
			              while(id.hasNext()){
			            	  Integer comp= (Integer)id.next();
			            	  IOTimedAutomata iota=(IOTimedAutomata)IOTAs.elementAt(comp);
			            	  Ul= new Label(iota.getName()+"_DISABLE");
			            	  ULabels.add(Ul);
			            	  UoLabels.add(Ul);
			            	  //creacion del edge
			  		          
			            	int nextLocation= ULocations.size();
			            	Location newLoc = new Location (Integer.toString(nextLocation), urgent);
			            	ULocations.add(newLoc);
			            	UCommitedLocations.add(newLoc);
			            	Edge Uedge;
			            	if(!last){
			            		Uedge = new Edge(newLoc, Ul, urgent, Clocks.EMPTY,  Clocks.EMPTY, destLoc);
			            	}else{
				            	last = false;
				            	Uedge = new Edge(newLoc, Ul, urgent, commitClocks,  urgentDisClock, destLoc);
			            	}
				            	
				            UEdges.add(Uedge);
				            destLoc=newLoc;
				            }
			             }
			  		
				            if(enable!=null && !enable.keySet().isEmpty()){
				            	
				            	Label Ul=null;
				            
				            	Iterator id = enable.keySet().iterator();	
				            
				            	while(id.hasNext()){
				            		Integer comp= (Integer)id.next();
				            		IOTimedAutomata iota=(IOTimedAutomata)IOTAs.elementAt(comp);
				            		Ul= new Label(iota.getName()+"_ENABLE");
				            		ULabels.add(Ul);
				            		UoLabels.add(Ul);
				            	
				            		int nextLocation= ULocations.size();
				            		Location newLoc = new Location (Integer.toString(nextLocation), urgent);
				            		ULocations.add(newLoc);
				            		UCommitedLocations.add(newLoc);
				            		Edge Uedge;
				            		if(!last){
				            			Uedge = new Edge(newLoc, Ul, urgent, Clocks.EMPTY,  Clocks.EMPTY, destLoc);
				            		}else{
				            			last = false;
				            			Uedge = new Edge(newLoc, Ul, urgent, commitClocks,  urgentDisClock, destLoc);
				            		}
				            	
				            		UEdges.add(Uedge);
				            		destLoc=newLoc;
				            	}
				            }
				            // Only a built chain is cached; when disable and enable are both empty
				            // or null, nothing is stored and a later edge to the same destination
				            // misses again.
				            if(!last)
				            	mapCadenas.put(d_c, destLoc);
			  		}else{
			  			// On a hit, last is set false, so the DC steps below build plain edges and
			  			// the observable edge enters with the chain-entry reset and disable sets.
			  			destLoc = locCadena;
			  			last = false;
			  		}
			  		
				  	// For each automaton j >= 1 that owns some of the NewLabel's disable clocks
				  	// and is not in disable, one more _DC_ step is prepended. These steps sit in
				  	// front of the cached head, so they are rebuilt for every edge and never
				  	// stored in mapCadenas.
				  	for (int j=1; j<IOTAs.size(); j++){
				
				  		IOTimedAutomata IOTAj=(IOTimedAutomata) IOTAs.elementAt(j);
				  	
				  		Clocks dClocks = intersection(IOTAj.getClocks(), nl.getDisableClock());
				  	
				  		if( dClocks!=null && !dClocks.isEmpty() && (disable==null || !disable.contains(new Integer(j)))){
				  
				  			//Creacion del edge
				  			String res="";
				  			Iterator id = dClocks.iterator();
				  			while(id.hasNext()){
				  				Clock dc = (Clock)id.next();
				  				res=res+dc.toString();
				  			}
				  			
				  			int nextLocation= ULocations.size();
				  			Location newLoc = new Location (Integer.toString(nextLocation), urgent);
				  			ULocations.add(newLoc);
				  			UCommitedLocations.add(newLoc);
				  		
				  			Label Ul = new Label(IOTAj.getName()+"_DC_"+res);
				  			ULabels.add(Ul);
				  			UoLabels.add(Ul);
				  			
				  			Edge  Uedge;				  			 
				  			if(!last){
				  				Uedge = new Edge(newLoc, Ul, urgent, Clocks.EMPTY,  Clocks.EMPTY, destLoc);
				  			}else{
				  				last = false;
						  		Uedge = new Edge(newLoc, Ul, urgent, commitClocks,  urgentDisClock, destLoc);
				  			}
				  			UEdges.add(Uedge);
				  			destLoc=newLoc;
				  		}
				  	}
			  	
			  	// The observable edge keeps the original label text and leaves from the original
			  	// source. Without a chain it copies the original guard, reset and disable set and
			  	// goes to the original destination. Otherwise it goes to the chain head,
			  	// additionally resetting name_D and adding commit to its disable set.
			  	Label obsLabel = new Label(nl.getLabel().toString());
			  	Clocks dClocks = intersection(IOTA.getClocks(), nl.getDisableClock());
			  	
			  	ULabels.add(obsLabel);
			  
			  	Edge  Uedge;				  			 
	  			if(last){
	  				dClocks= new Clocks();
	  				dClocks.addAll(disableClock);
	  				Uedge = new Edge(sourceLoc, obsLabel, condition, reset,  dClocks, destLoc);
	  			}else{
	  				urgentReset.addAll(reset);
	  				dClocks= new Clocks();
	  				dClocks.addAll(disableClock);
	  				dClocks.add(varCommit);
	  				Uedge = new Edge(sourceLoc, obsLabel, condition, urgentReset,  dClocks, destLoc);
	  			}
	  			UEdges.add(Uedge);
	  			
	  			return;
		  		
		  	}else{ //procesamiento para el resto de los automatas
			  	
			  	// Automata other than 0 receive the matching inputs. If i is in disable, every
			  	// location not recorded as committed gets a name_DISABLE edge with guard TRUE to
			  	// the edge's destination that disables e's disable clocks, so the disable can be
			  	// taken from any such location.
			  	if(disable!=null && disable.contains(new Integer(i))){
			  		
			  		Label Ul=  new Label(IOTA.getName()+"_DISABLE");
			  		ULabels.add(Ul);
			  		UiLabels.add(Ul);

					Iterator locIt=IOTA.getLocations().iterator();			
					while (locIt.hasNext()){
						Location loc = (Location)locIt.next();
						if(!UCommitedLocations.containsKey(loc)){
							//creacion del edge desde loc hasta destLoc
							Clocks dClocks = new Clocks();
			            	dClocks.addAll(e.getDisable());
					          
							Edge Uedge= new Edge(loc, Ul, ClockConstraint.TRUE ,  Clocks.EMPTY, dClocks, destLoc); 
							if(!UEdges.contains(Uedge)){
					          	UEdges.add(Uedge);
							}
						}
					}
			  	}
			  	
			  	
			  	// If i is an enable key, a single name_ENABLE edge runs from the edge's own source
			  	// to its destination with guard TRUE and e's reset; the values of the enable map
			  	// are not read here.
			  	if(enable!=null && enable.keySet().contains(new Integer(i))){
			  		
			  		Label Ul=  new Label(IOTA.getName()+"_ENABLE");
			  		ULabels.add(Ul);
			  		UiLabels.add(Ul);
					
			  		Edge Uedge= new Edge(sourceLoc, Ul, ClockConstraint.TRUE ,  reset, Clocks.EMPTY, destLoc); 
			  		if(!UEdges.contains(Uedge)){
			  			UEdges.add(Uedge);
			  		}
			  	}
			  	
			  	//disableClock
			  	
			  	Clocks dClocks = intersection(IOTA.getClocks(), nl.getDisableClock());
			  	
			  	// When this automaton owns some of the NewLabel's disable clocks and is not itself
			  	// disabled, each non-committed location gets a self-loop labelled name_DC_ plus
			  	// the clock names, disabling those clocks. This matches the _DC_ step that
			  	// automaton 0 emits for index i.
			  	if( dClocks!=null && !dClocks.isEmpty() && (disable==null || !disable.contains(new Integer(i)))){
				  
				  			//Creacion del edge
				  			String res="";
				  			Iterator id = dClocks.iterator();
				  			while(id.hasNext()){
				  				Clock dc = (Clock)id.next();
				  				res=res+dc.toString();
				  			}
				  			
				  			Label Ul = new Label(IOTA.getName()+"_DC_"+res);
				  			ULabels.add(Ul);
				  			UiLabels.add(Ul);
							Edge Uedge;
			  				Iterator locIt=IOTA.getLocations().iterator();				  			 
					        while (locIt.hasNext()){
					          Location loc = (Location)locIt.next();
					          if(!UCommitedLocations.containsKey(loc)){
					          	//creacion del edge desde loc hasta loc: solo deshabilita los relojes
					          	Uedge= new Edge(loc, Ul, ClockConstraint.TRUE ,  reset, dClocks, loc); 
					          	if(!UEdges.contains(Uedge)){
					          		UEdges.add(Uedge);
					          	}
					          }
					         } 
				  		}
			  	
			  return;		
			  }
		
		}

	    /**
	     * Returns the clocks found in both A and B, collected in a TreeSet, so the elements must
	     * be mutually comparable; a null argument yields an empty Clocks instead of failing.
	     */
	    static Clocks intersection(Clocks A,Clocks B){   //es una interseccion simple
	    	TreeSet res = new TreeSet();
	    	
	    	if(A!=null && B!=null){
	    		res.addAll(A);
	    		res.retainAll(B);
	    	}
	    	
	    	return new Clocks(res);
	    }


	/**
	 * Does nothing; translation runs only through generateZallaZaTAs.
	 */
	public static void main(String [] args){
	}

}
