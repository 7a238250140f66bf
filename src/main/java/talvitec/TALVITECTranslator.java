/*
 * Translates a set of input/output timed automata read from a spec file into TALVITEC automata and
 * writes them all to one .xta file. main parses the spec, and generateUPPAALTAs walks each
 * automaton's edges, sending each one to processNewLabels or processLabels. Both of those hand
 * output labels to processOutput, which inspects every other automaton to name the synchronisation
 * and may chain committed locations in front of the destination. The helpers add into label, edge
 * and location sets that belong to the automaton being built. mapCadenas lives across the whole
 * translation, so it is cleared before each run, and the first automaton in the vector is the one
 * that emits the B_ labels the others receive.
 */
package talvitec;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ixnobex.IxnoBex;

import parameters.ParamSpec;
import parameters.ParameterParser;
import parameters.ParseException;
import parameters.Utils;

import ta.Clocks;
import ta.Edge;
import ta.Edges;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.Locations;
import ta.ioTA.IOTimedAutomata;
import ta.ioTA.InvalidIOInterface;
import ta.relevance.NewLabel;
import ta.util.ClockConstraint;
import ta.writers.TALVITECSystemWriter;

/**
 * 
 * This class represent a translator that convert IOTA Automatas into TALVITEC observable TAs.
 *
 */
public class TALVITECTranslator {

	/**
	 * Committed locations already created, keyed by destination location and set of components.
	 * Emptied at the start of each translation.
	 */
	static Map mapCadenas = new HashMap();

	/**
	 * Runs the translator once on a spec file.
	 * First argument represent the Output Directory, second the spec file.
	 */
	public static void main(String[] args) {
		try{
			//Open parameters file
			FileInputStream fiStream = new FileInputStream(args[1]);
			ParameterParser pParser = new ParameterParser(fiStream);
			ParamSpec pSpec = pParser.getParam();
			fiStream.close();
			// The vector order matters later, because index 0 gets special handling and component
			// indices in NewLabels are compared with each automaton's position.
			Vector tAs = IxnoBex.parseIOAutomatas(pSpec);
			Vector UppTAs = generateUPPAALTAs(tAs);
			String outputDirectory = args[0];
			// The output name is taken from the spec path moved into the output directory, and
			// ".xta" is appended when the file is opened.
			String name = Utils.getReplaceFileName(args[1], outputDirectory);
				String fileName = Utils.getFileName(name);
				FileOutputStream fiOStream = new FileOutputStream(fileName + ".xta");
				System.out.println("Grabando " + fileName + ".xta");
				// Crear writer
				TALVITECSystemWriter UppW = new TALVITECSystemWriter(fiOStream);
				UppW.WriteSystem(UppTAs);
				fiOStream.close();
		}catch(FileNotFoundException e){
			System.out.println("No se encontro el archivo:" + e.getMessage());
		}catch (ParseException e) {
				System.out.println("Hay un problema con el formato del archivo:" + args[1]);
				System.out.println("Error:" + e.getMessage());
		} catch(ta.parsers.ParseException e){
				System.out.println("Hay un problema en el formato del automata");
				System.out.println("Error:" + e.getMessage());
		} catch(ta.ioTA.ioParsers.ParseException e){
				System.out.println("Hay un problema con el formato la interfaz Input-Output");
				System.out.println("Error:" + e.getMessage());
		} catch(InvalidIOInterface e){
				System.out.println("Hay un problema con el componente I/O");
				System.out.println("Error:" + e.getMessage());
		} catch (Exception e) {
				System.out.println("Error:" + e.getMessage());
				e.printStackTrace();
		}
	}
	
	/**
	 * Method that transforms a Vector of IOTA Automatas to TALVITEC Automatas.
	 * @param IOTAs
	 * @return a Vector of TALVITEC Automatas.
	 */
	public static Vector generateUPPAALTAs(Vector IOTAs){
		Vector UPPAALTAs = new Vector();
		// Without this clear, committed locations created by an earlier call would be reused for
		// destinations of a new set of automata.
		mapCadenas.clear();
		for(int i = 0; i < IOTAs.size() ; i++){
			IOTimedAutomata IOTA = (IOTimedAutomata) IOTAs.elementAt(i);
			//Get Observable Labels
			Labels ULabels = new Labels();
			Labels UiLabels = new Labels();
			Labels UoLabels = new Labels();
			Labels UbLabels = new Labels();
			//Get Edges
			Edges UEdges = new Edges();
			//Get Locations
			Locations ULocations = new Locations();
			//Add locations to set of distinguished locations
			Iterator locsIt = IOTA.getLocations().iterator();
			// The original locations are copied first, so the count used to name new committed
			// locations starts after them.
			while (locsIt.hasNext()) {
				Location loc = (Location) locsIt.next();
				ULocations.add(loc);
			}
			//Get Commited Locations
			Locations UCommitedLocations = new Locations();
			//get Clocks
			Clocks UClocks = new Clocks();
			UClocks.addAll(IOTA.getClocks());
			Iterator edgesIt = IOTA.getEdges().iterator();
			while(edgesIt.hasNext()){
				Edge e = (Edge) edgesIt.next();
				Label l = e.getLabel();
				NewLabel nl = null;
				if(l instanceof NewLabel){
					nl = (NewLabel) e.getLabel();
				}
				// A NewLabel marked as emb takes the ordinary path, like any plain send or receive
				// label.
				if((nl != null) && !nl.isEmb()){
					//Process newLabels
					processNewLabels(nl, IOTAs, IOTA, i, UEdges, ULabels, UiLabels, UoLabels, UbLabels,
							ULocations, UCommitedLocations, e);
				}else{
					//Process receive(?) and send(!) labels
					processLabels(l, IOTAs, IOTA, i, UEdges, ULabels, UiLabels, UoLabels,
							ULocations, UCommitedLocations, e);
				}
			}
			//Build UPPAALTA
			TALVITECTimedAutomata UppTA = new TALVITECTimedAutomata(ULocations,
					UEdges, ULabels, UClocks, IOTA.getDisableClocks(), IOTA.getInitialLocation(),
					UCommitedLocations, UiLabels, UoLabels, UbLabels);
			UppTA.setName(IOTA.getName());
			// The result keeps the same index as its source automaton.
			UPPAALTAs.add(i, UppTA);
		}
		return UPPAALTAs;
	}
	
	static void processNewLabels(NewLabel nl, Vector IOTAs, IOTimedAutomata IOTA, int i,
			Edges UEdges, Labels ULabels, Labels UiLabels, Labels UoLabels, Labels UbLabels,
			Locations ULocations, Locations UCommitedLocations, Edge e){
		
		Location sourceLoc = e.getSource();
		Location destLoc = e.getDestination();
		ClockConstraint condition = e.getCondition();
		Clocks reset = e.getReset();
		Clocks disableClock = e.getDisable();
		Set disable = nl.getDisable();
		Map enable =nl.getEnable();
		// Only the first automaton sees the full NewLabel edge; every other automaton only reacts
		// to the B_ broadcast when its own index is listed in disable or enable.
		if(i == 0){
			Set cadena = new HashSet();
			if(disable != null)
				cadena.addAll(disable);
			if(enable != null)
				cadena.addAll(enable.keySet());
			DestCadena d_c = new DestCadena(e.getDestination(), cadena);
			// Edges with the same destination and the same set of component indices share one
			// committed location.
			Location locCadena = (Location) mapCadenas.get(d_c);
			// No committed location yet for this destination and components: create one
			if (locCadena == null){
				// If both sets are empty, no committed location is made and nothing is stored, so
				// the edge goes straight to its real destination.
				if(((disable != null)&&!disable.isEmpty()) || ((enable != null) && (!enable.keySet().isEmpty()))){
					// The new location is named by the current count, so with 4 locations it
					// becomes "4".
					int nextLocation = ULocations.size();
					Location newLoc = new Location(Integer.toString(nextLocation));
					ULocations.add(newLoc);
					UCommitedLocations.add(newLoc);
					Label Ul = new Label("B_" + nl.toStringOnlyComponents());
					UoLabels.add(Ul);
					UbLabels.add(Ul);
					Edge UedgeB = new Edge(newLoc, Ul, ClockConstraint.TRUE,
							Clocks.EMPTY, Clocks.EMPTY, destLoc);
					if(!UEdges.contains(UedgeB)){
						UEdges.add(UedgeB);
					}
					// The observable edge built below now ends in the committed location, which
					// then leads on to the original destination through the B_ edge.
					destLoc = newLoc;
					mapCadenas.put(d_c, destLoc);
				}
			}
			else
				destLoc = locCadena;
			// Add observableLabelUpp
			Label obsLabel = new Label(IOTA.getName() + "_" + nl.getLabel().toString());
			// For outputs, processOutput builds the edge from the source to destLoc, possibly
			// already redirected to the committed location; its returned location is not used
			// here.
			if(IOTA.getOutputs().getAllElements().contains(nl.getLabel())){
				processOutput(nl.getLabel(), IOTAs, IOTA, i, UEdges, ULabels, UiLabels, UoLabels,
						ULocations, UCommitedLocations, e, destLoc);
			}else{
				if(IOTA.getInputs().getAllElements().contains(nl.getLabel())){
					UiLabels.add(obsLabel);
				}
				ULabels.add(obsLabel);
				Edge Uedge = new Edge(sourceLoc, obsLabel, condition, reset,
						disableClock, destLoc);
				UEdges.add(Uedge);
			}
		}
		else{
			// Being disabled means the broadcast may arrive in any state, so every location of
			// this automaton gets a B_ edge to the destination of edge e.
			if((disable != null) && disable.contains(new Integer(i))){
				Label Ul = new Label("B_" + nl.toStringOnlyComponents());
				ULabels.add(Ul);
				UiLabels.add(Ul);
				UbLabels.add(Ul);
				Iterator locIt = IOTA.getLocations().iterator();
				while(locIt.hasNext()){
					Location loc = (Location) locIt.next();
					Edge Uedge = new Edge(loc, Ul, ClockConstraint.TRUE,
							Clocks.EMPTY, Clocks.EMPTY, destLoc);
					if(!UEdges.contains(Uedge)){
						UEdges.add(Uedge);
					}					
				}
			}
			// Being enabled only adds a B_ edge from this edge's source, and that edge keeps the
			// original resets.
			if((enable != null) && enable.keySet().contains(new Integer(i))){
				Label Ul = new Label("B_" + nl.toStringOnlyComponents());
				ULabels.add(Ul);
				UiLabels.add(Ul);
				UbLabels.add(Ul);
				Edge Uedge = new Edge(sourceLoc, Ul, ClockConstraint.TRUE,
						reset, Clocks.EMPTY, destLoc);
				if(!UEdges.contains(Uedge)){
					UEdges.add(Uedge);
				}
			}
		}
	}

	static void processLabels(Label l, Vector IOTAs, IOTimedAutomata IOTA, int i,
			Edges UEdges, Labels ULabels, Labels UiLabels, Labels UoLabels,
			Locations ULocations, Locations UCommitedLocations, Edge e){
		
		Location sourceLoc = e.getSource();
		Location destLoc = e.getDestination();
		ClockConstraint condition = e.getCondition();
		Clocks reset = e.getReset();
		Clocks disableClock = e.getDisable();
		Label Ul = null;
		if(IOTA.getOutputs().getAllElements().contains(l)){
			destLoc = processOutput(l, IOTAs, IOTA, i, UEdges, ULabels, UiLabels, UoLabels,
					ULocations, UCommitedLocations, e, destLoc);		
		}else{
			// An input gets the automaton-prefixed name and is marked as an input only when some
			// automaton, this one included, has the label as an output; otherwise it keeps its
			// plain name.
			if(IOTA.getInputs().getAllElements().contains(l) && hayOutput(l, IOTAs)){
				Ul = new Label(IOTA.getName() + "_" + l.toString());
				UiLabels.add(Ul);
			}else{
				Ul = new Label(l.toString());
			}
			//Add observableLabelUpp
			ULabels.add(Ul);
			Edge Uedge = new Edge(sourceLoc, Ul, condition, reset,
					disableClock, destLoc);
			UEdges.add(Uedge);
		}
	}
	
	static Location processOutput(Label l, Vector IOTAs, IOTimedAutomata IOTA, int i,
			Edges UEdges, Labels ULabels, Labels UiLabels, Labels UoLabels,
			Locations ULocations, Locations UCommitedLocations, Edge e, Location destLoc){

		Location sourceLoc = e.getSource();
		ClockConstraint condition = e.getCondition();
		Clocks reset = e.getReset();
		Clocks disableClock = e.getDisable();
		Label Ul = null;
		int contInputs = 0;
		boolean inputSelection = false;
		int primerAutomata = -1;
		// The first pass counts the other automata that use the label and finds one that picks the
		// label from an input set with more than one element; if several do, the last one found
		// wins.
		for(int j = 0; j < IOTAs.size();j++){
			if (i != j){
				IOTimedAutomata IOTAj = (IOTimedAutomata) IOTAs.elementAt(j);
				if(IOTAj.getLabels().contains(l))contInputs++;
				if(IOTAj.getInputs().getAllElements().contains(l)){
					//Input Selection
					if (IOTAj.getInputs().getSetByElement(l).size() > 1){
						inputSelection = true;
						primerAutomata = j;
					}
				}
			}
		}
		for(int j = 0; j < IOTAs.size();j++){
			// Each remaining receiver except the last adds a committed step. With receivers B and
			// C and no input selection: B adds location n with n -B_l-> dest and lowers the count
			// to 1, C just sets the name, and the final edge is source -C_l-> n.
			if (i != j && j != primerAutomata){
				IOTimedAutomata IOTAj = (IOTimedAutomata) IOTAs.elementAt(j);
				if(IOTAj.getLabels().contains(l)){
					//There is an inputlabel that is named as the outputlabel
					Ul = new Label(IOTAj.getName() + "_" + l.toString());
					UoLabels.add(Ul);
					//Observable Label Upp of IOs
					if(contInputs > 1){
						ULabels.add(Ul);
						int nextLocation = ULocations.size();
						Location newLoc = new Location(Integer.toString(nextLocation));
						ULocations.add(newLoc);
						UCommitedLocations.add(newLoc);
						Edge UedgeB = new Edge(newLoc, Ul, ClockConstraint.TRUE,
								Clocks.EMPTY, Clocks.EMPTY, destLoc);
						UEdges.add(UedgeB);
						destLoc = newLoc;
						// Lowering the count keeps the last receiver from getting its own
						// committed location, since the main edge below carries its name.
						contInputs--;
					}
				}
			}
		}
		// With input selection, that automaton's prefixed name overrides any name chosen in the
		// loop, and it is excluded from the chain, so its label goes on the edge from the source.
		if(inputSelection){
			IOTimedAutomata IOTAj = (IOTimedAutomata) IOTAs.elementAt(primerAutomata);
			Ul = new Label(IOTAj.getName() + "_" + l.toString());
			UoLabels.add(Ul);
		}
		// An output that no other automaton takes keeps its plain name and no sync.
		if(Ul == null)
			Ul = new Label(l.toString());
		//Observable Labels Talvitec only contain Outputs
		ULabels.add(Ul);
		//Observable TA Talvitec only contain Outputs
		Edge Uedge = new Edge(sourceLoc, Ul, condition, reset,
				disableClock, destLoc);
		UEdges.add(Uedge);
		// The returned location is the start of the committed chain, or the original destination
		// if no chain was built.
		return destLoc;
	}
	
	static boolean hayOutput(Label l, Vector IOTAs){
		int i = 0;
		boolean hay = false;
		// The scan stops at the first automaton with the label among its outputs; the automaton
		// being translated is included in the search.
		while(i < IOTAs.size() && !hay){
			IOTimedAutomata iota = (IOTimedAutomata) IOTAs.elementAt(i);
			hay = iota.getOutputs().getAllElements().contains(l);
			i++;
		}
		return hay;
	}
}
