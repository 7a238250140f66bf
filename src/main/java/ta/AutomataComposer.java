package ta;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import parameters.ParamSpec;
import parameters.ParameterParser;
import parameters.ParseException;
import parameters.Utils;

import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.util.ClockConstraint;
import ta.util.Conjunction;
import ta.util.Top;
import ta.util.Tupla;
import ta.writers.AutomataWriter;
import ta.writers.KronosAutomataWriter;
import ta.writers.ZallaZaAutomataWriter;

/**
 * Builds the synchronized product of timed automata: an automaton with a label in its alphabet
 * must take part in every move on that label, while automata without it stay put.
 */
public class AutomataComposer {

  /**
   * Results are handed back through these static fields; every call overwrites them, so the value
   * returned belongs to the latest call.
   */
  private static TimedAutomata composedTA = null;
  private static Map composedTALocs = null;//<Location,Set<Tupla>>

  // ======================= Composicion de Automatas =========================

  // ----------------------------------------------------
  //                       public
  // ----------------------------------------------------

  /** Compone los autómatas en <code>timedAutomatas</code>, sincronizando
    * las transiciones por etiqueta, y devuelve el autómata compuesto.
    */
  public static TimedAutomata compose(Vector timedAutomatas) {
    composeOrCalculateLocsInformation(timedAutomatas,true);
    return composedTA;
  }

  /** Dado un vector de automatas, devolver la informacion de composicion */
  //<Location,Set<Tupla>>
  public static Map composeOnlyLocations(Vector timedAutomatas) {
    // Explores only the reachable tuples, creating no edges and no composed Location beyond the
    // initial one; the map goes from each location of the first automaton to the reachable tuples
    // containing it.
    composedTALocs=null;
    composeOrCalculateLocsInformation(timedAutomatas,false);
    return composedTALocs;
  }

  /**
   * Reachable tuples get decimal string ids in discovery order, starting at "0", which must match
   * the id createComposedInitialState gives.
   */
  private static void composeOrCalculateLocsInformation(Vector timedAutomatas,boolean fullCompose) {
    int locationCounter = 0;

    //Inicializa el automata compuesto
    int initialHashValue=16;
    // Capacity hints only: 16, or 2048 with more than four automata; the edge table starts at
    // twice that.
    if (timedAutomatas.size()>4)  initialHashValue=2048;
    Locations TALocations = new Locations(initialHashValue);
    Edges TAEdges=null;
    if (fullCompose) TAEdges = new Edges(initialHashValue*2);
    Clocks TAClocks = new Clocks();
    Labels TALabels = new Labels();
    HashSet pendingLocs = new HashSet(initialHashValue);
    // Each newComposedLoc is a fresh object, so finding an existing id depends on Tupla equality
    // by contents; a tuple must not change once stored here or in pendingLocs.
    HashMap locIds = new HashMap(initialHashValue);

    //Una tupla de |timedAutomatas| posiciones, que se usa para identificar la locacion actual y la siguiente
    Tupla composedLoc = new Tupla(timedAutomatas.size());

    System.out.print("Componiendo:");
    for(int i=0; i < timedAutomatas.size(); i++) {
      TimedAutomata ta1=(TimedAutomata)timedAutomatas.elementAt(i);
      System.out.print(ta1.getName());
      TAClocks.addAll(ta1.getClocks());
      TALabels.addAll(ta1.getLabels());
      if (i<timedAutomatas.size()-1) System.out.print(" x ");
    }
    System.out.print("  ");
    //Calcula el estado inicial y lo mapea a id=0 en el automata compuesto
    Location TAInitialState = createComposedInitialState(timedAutomatas,composedLoc);
    String currentLocationId = Integer.toString(locationCounter);
    TALocations.add(TAInitialState);
    locIds.put(composedLoc,currentLocationId);
    pendingLocs.add(composedLoc);
    if (!fullCompose) {
      composedTALocs = new HashMap(initialHashValue);
      Set composedLocSet = new HashSet();
      composedLocSet.add(composedLoc);
      composedTALocs.put(composedLoc.elementAt(0),composedLocSet);
    }
    locationCounter++;

    //Mientras haya locaciones pendientes:
    while (!pendingLocs.isEmpty()){
      //composedLoc=the next pending location en la tupla
      composedLoc = (Tupla)(pendingLocs.iterator()).next();
      currentLocationId = (String)locIds.get(composedLoc);

      //removeloc(pendingLoc,composedLoc)
      pendingLocs.remove(composedLoc);
      //Tomar todas la etiquetas habilitadas en cada locs de la tupla
      Labels labels = allLabels(timedAutomatas,composedLoc);
      //Para cada tag:
      Iterator lIt = labels.iterator();
      while (lIt.hasNext()) {
         Label label = (Label)lIt.next();
         //tomar el conjunto de transiciones habilitas de cada automata (restringido a una etiqueta)
         Set[] enabledEdges;
         try {
           // Throws when some automaton knows the label but cannot take it from its current
           // location; the label then gives no edge from this tuple.
           enabledEdges=enabledTransitions(timedAutomatas,composedLoc,label);
         } catch (NotEnabledTransitions e) {
           //Al menos un automata no puede realizar una transicion con esa etiqueta
           continue;
         }

         //Hacer el producto cartesiano de los arcos hasbilitados en cada automata
         //tomar el conjunto (vector) de transiciones habilitas de cada automata
         Set composedTransitions = edgesCartesianProduct(timedAutomatas,enabledEdges);

         //Para cada sistema de transiciones en el producto cartesiano:
         Iterator compIt = composedTransitions.iterator();
         // Each element is an Edge array with one slot per automaton; a null slot means that
         // automaton does not move.
         while (compIt.hasNext()) {
           Edge[] composedTransition = (Edge[]) compIt.next();
           Tupla newComposedLoc = new Tupla(timedAutomatas.size());
           //cond=T
           ClockConstraint edgeClockConstrain = ClockConstraint.TRUE;

           //reset=emptyset
           Clocks edgeReset = new Clocks();
           //disable=emptyset
           Clocks edgeDisable = new Clocks();

           //dest=emptyset
           ClockConstraint locClockConstrain = ClockConstraint.TRUE;
           Proposition locProposition = new Proposition();

           //Para cada automata a[i]:
           for(int i=0 ; i < timedAutomatas.size(); i++) {
             // The guard is the conjunction of the moving components' guards, and resets and
             // disables are their unions; the target invariant and propositions come from every
             // component, moved or not.
             Location AiLoc;
             //Si hay transiciones habilitadas
             if(composedTransition[i] != null ){
                Edge e = composedTransition[i];
                //cond.add(guarda[i])
                if (fullCompose) {
                  edgeClockConstrain = addConstrain(edgeClockConstrain, e.getCondition());
                  //reset.add(reset[i])
                  edgeReset.addAll(e.getReset());
                  //disable.add(disable[i])
                  edgeDisable.addAll(e.getDisable());
                }
                //rloc=location ri del arco
                AiLoc=e.getDestination();
             } else {
                //rloc=location ri de la emptyset
                AiLoc=(Location) composedLoc.elementAt(i);
             }
             //dest.Add(rloc.props)
             locProposition.Add(AiLoc.getProp());
             //dest.add(rloc.cond)
             locClockConstrain = addConstrain(locClockConstrain, AiLoc.getInvariante());
             //tag.add(rloc)
             newComposedLoc.add(i,AiLoc);
           }
           Location loc=null;
           //if not exists newloc:
           String newLocationId=(String)locIds.get(newComposedLoc);
           // On the first visit the tuple gets the next id and is queued once; later visits reuse
           // the id, so each tuple is expanded only once.
           if (newLocationId == null)  {
             //Agrego la nueva locacion a TALocations
             newLocationId= Integer.toString(locationCounter);
             if (fullCompose) {
               loc = new Location(newLocationId,locClockConstrain,locProposition,createTag(newComposedLoc));
               TALocations.add(loc);
             }
             else {
               // Locations-only mode files the tuple under its first component; the counter still
               // advances so ids stay unique in locIds.
               Location obsLoc = (Location)newComposedLoc.elementAt(0);
               Set composedLocSet = (Set)composedTALocs.get(obsLoc);
               if (composedLocSet==null) {
                 composedLocSet = new HashSet();
               }
               composedLocSet.add(newComposedLoc);
               composedTALocs.put(obsLoc,composedLocSet);
             }
             //Agrego la nueva tupla a las locaciones pendientes
             pendingLocs.add(newComposedLoc);
             locIds.put(newComposedLoc,newLocationId);
             locationCounter++;

             if(locationCounter % 100==0) {
               System.out.print("("+locationCounter+","+(TAEdges!=null ? TAEdges.size() : 0)+")");
               System.out.print(" ");
             }
             if(locationCounter % 1000==0) System.out.println();
           }
           else {
             if (fullCompose)  loc = (Location)TALocations.get(newLocationId);
           }
           //Agregar el nuevo arco a TAEdges
           if (fullCompose) {
             // The source is found by the id of the tuple being expanded; the edge tag joins both
             // location tags with " -> ".
             Location s = (Location)TALocations.get(currentLocationId);//source state
             Location d = loc;//destination state
             String tag = s.getTag()+" -> "+d.getTag();
             Edge edge = new Edge(s,label,edgeClockConstrain,edgeReset,edgeDisable,d,tag);
             TAEdges.add(edge);
           }
         }

      }
      //end for each label
    }
    //end while
    if (fullCompose) composedTA = new TimedAutomata(TALocations,TAEdges,TALabels,TAClocks,TAInitialState);
    System.out.println();
  }

  /* Crea el estado inicial del automata compuesto */
  private static Location createComposedInitialState(Vector timedAutomatas, Tupla composedLoc) {
     // Fills the caller's tuple in place with each automaton's initial location, and the caller
     // stores it under id "0"; the invariant is the conjunction of the initial invariants.
     ClockConstraint locClockConstrain = ClockConstraint.TRUE; //cond=AND(cond,vi)
     Proposition locProposition = new Proposition();

     for(int i=0; i < timedAutomatas.size(); i++) {
       TimedAutomata ta1=(TimedAutomata)timedAutomatas.elementAt(i);
       Location l=ta1.getInitialLocation();
       composedLoc.add(i,l);
       locProposition.Add(l.getProp());
       locClockConstrain = addConstrain(locClockConstrain, l.getInvariante()); // cond=AND(cond,vi)
     }
     return new Location("0",locClockConstrain,locProposition,createTag(composedLoc));
  }

  private static String createTag(Tupla composedLoc) {
    // Example: two components with ids 2 and 5, the second tagged "a", give "<2 5 (a)>".
    String res="<";
    for (int i=0; i<composedLoc.size(); i++) {
      Location l = (Location)composedLoc.elementAt(i);
      res+=l.getId();
      if(!"".equals(l.getTag())) res=res+" ("+l.getTag()+")";
      if (i!=composedLoc.size()-1) res+=" ";
    }
    res+=">";
    return res;
  }

  // Agrega una precondicion a la condicion para tomar la transicion
  private static ClockConstraint addConstrain(ClockConstraint c1,ClockConstraint c2) {
    ClockConstraint cond;
    // Top is the neutral element, dropped rather than wrapped in a Conjunction, so adding Top to
    // Top stays Top.
    if (c1 instanceof Top) cond=c2;
    else if (c2 instanceof Top) cond=c1;
    else cond = new Conjunction(c1,c2);
    return cond;
  }

  /** Hace el producto cartesiano de todos los conjuntos de aristas
    * habilitados para las distintas componentes del estado compuesto.
    * Cada componente del resultado que sea total, es una transicion
    * posible en el automata compuesto.
    * @param enabledEdges arreglo con los conjuntos de aristas. Si un
    * automata no puede tomar la transicion su componente contine null
    */
  private static Set edgesCartesianProduct(Vector timedAutomatas, Set[] enabledEdges) {
    // Example: edge sets of sizes 2, null and 3 give 6 arrays, each with slot 1 null. If every
    // slot is null the result is empty.
    HashSet cartesianProduct = new HashSet();
    int i=0;
    while (i<timedAutomatas.size() && enabledEdges[i]==null) i++;
    if (i<timedAutomatas.size()) {
      Set AiEdges = enabledEdges[i];
      if (AiEdges!=null){
        Iterator iAiEdges = AiEdges.iterator();
        while (iAiEdges.hasNext()) {
          Edge[] composedTransitions = new Edge[timedAutomatas.size()];
          Edge e = (Edge)iAiEdges.next();
          composedTransitions[i]=e;
          cartesianProduct.add(composedTransitions);
        }
      }
      for(int j=i+1; j < timedAutomatas.size(); j++){
        HashSet newCartesianProduct = new HashSet();
        Iterator iCartesian = cartesianProduct.iterator();
        while(iCartesian.hasNext()){
          Edge[] composedTransitions = (Edge[])iCartesian.next();
          Set AjEdges = enabledEdges[j];
          // A null or empty set leaves the partial arrays unchanged, so that automaton stays where
          // it is.
          if (AjEdges!=null && !AjEdges.isEmpty()) {
            Iterator iAjEdges = AjEdges.iterator();
            while (iAjEdges.hasNext()){
              Edge e = (Edge)iAjEdges.next();
              composedTransitions[j]=e;
              // Slot j of composedTransitions is overwritten for every edge, so each combination
              // is stored as its own copy; arrays hash by identity, so the set merges nothing.
              Edge[] composedTransitions2 = new Edge[timedAutomatas.size()];
              for (int k=0; k<composedTransitions.length; k++)
                composedTransitions2[k]=composedTransitions[k];
              newCartesianProduct.add(composedTransitions2);
            }
          }
          else {
            Edge[] composedTransitions2 = new Edge[timedAutomatas.size()];
            for (int k=0; k<composedTransitions.length; k++)
              composedTransitions2[k]=composedTransitions[k];
              newCartesianProduct.add(composedTransitions2);
          }
        }
        cartesianProduct=newCartesianProduct;
      }
    }
    return cartesianProduct;
  }

  /** Calcula todas las transiciones habilitadas para la etiqueta <code>label</code>.
    * @return arreglo con N elementos(N=numero de autómatas) que contiene:
    * <ul>
    * <li> null   si el automata no tiene la etiqueta en esa locacion ni en su alfabeto
    * <li> los arcos habilitados con la etiqueta desde la locacion del automata
    * </ul>
    * @throws NotEnabledTransitions si algun automata tiene la etiqueta en su alfabeto
    * pero no la habilita en su locacion
    */
  private static Set[] enabledTransitions(Vector timedAutomatas, Vector composedLoc, Label label) throws NotEnabledTransitions{
    //crea un vector de tamaño compatible con los autómatas
    Set[] enabledTrans = new Set[timedAutomatas.size()];
    boolean enabled = true;
    //Para cada automaton:
    for(int j=0; j < timedAutomatas.size() && enabled; j++){
      TimedAutomata ta1= (TimedAutomata) timedAutomatas.elementAt(j);
      Location l = (Location) composedLoc.elementAt(j);
      //Tomar las etiquetas habilidadas en cada locacion
      Labels labelsXloc = ta1.getEdges().getLabels(l);
      //Si le pertenece al automaton
      boolean contieneEnLocacion = labelsXloc != null && labelsXloc.contains(label);
      // A label in this automaton's alphabet but not leaving its current location blocks the whole
      // label; a label outside the alphabet leaves the slot null.
      if (!contieneEnLocacion && ta1.getLabels().contains(label)){
        enabled = false; //....abortar
      }
      else if (contieneEnLocacion){
        //tomar los arcos asociados
        Edges edges = ta1.getEdges();
        Set enabledEdges = edges.getEdges(l,label);
        enabledTrans[j]=enabledEdges;
      }
    }
    if (!enabled) throw new NotEnabledTransitions();
    return enabledTrans;
  }

  //devuelve todoas las etiquetas posibles (permitidas o no, comunes del sistema total,
  //haya o no sincronizacion) para esa tupla
  private static Labels allLabels(Vector timedAutomatas,Vector composedLoc) {
     int i=0;
     Labels labels = new Labels();
     for(i=0; i < timedAutomatas.size(); i++){
       Location l = (Location)composedLoc.elementAt(i);
       TimedAutomata ta1= (TimedAutomata) timedAutomatas.elementAt(i);
       // getLabels(l) may be null and is then skipped; the union also holds labels that
       // enabledTransitions will later block.
       Labels AiLabels=ta1.getEdges().getLabels(l);
       if(AiLabels!=null) labels.addAll(AiLabels);
     }
     return labels;
  }


  // ---------------------
  //         main()
  // ---------------------

  /** Recibe una lista de nombres de TAs a componer. Con la opcion "-o" el
    * siguiente parametro es el nombre del TA compuesto y luego vienen los TAs.
    * Con "-e" el siguiente parametro es un archivo con el espec de composicion.
    */
  public static void main(String [] args) {
    try
      {
        //Esta muy feo esto pero funciona!.
        if (args.length < 2 || (!args[0].toLowerCase().equals("-o") && !args[0].toLowerCase().equals("-e"))) {
          System.out.println();
          System.out.println("Sintaxis: AutomataComposer -o OutputAutomataName aut1Name [aut2Name  .. aut2Name]");
          System.out.println("o       : AutomataComposer -e nombre.esp");
          System.out.println();
          System.exit(-1);
        }
        //Parsea todos los automatas enviados como parametro y los compone
        String outputTAName="";
        Vector automatas = null;
        KronosParser taParser;
        ZallaZaParser openTaParser;
        String[] autNames = null;
        if (!args[0].toLowerCase().equals("-e")) {
          autNames = new String[args.length-2];
          outputTAName=args[1];
          for(int i=2;i<args.length;i++) autNames[i-2]=args[i];
        }
        else {
            try{
              //parsear arch de espec de parametros.
              FileInputStream fiStream = new FileInputStream(args[1]);
              ParameterParser pParser = new ParameterParser(fiStream);
              //obtener el resultado de parsing.
              ParamSpec pSpec = pParser.getParam();
              fiStream.close();
              autNames = new String[pSpec.getAutNames().size()];
              for (int i=0; i<autNames.length; i++)
                autNames[i]=(String)pSpec.getAutNames().elementAt(i);
              String name = args[1];
              String fileName = Utils.getFileName(name);
              String fileExtension = Utils.getFileExtension(autNames[0]);
              // The output is the spec name without extension, placed in "./", with the first
              // automaton's extension: "-e d/x.esp" with "a.aut" first gives "./x.aut".
              outputTAName=Utils.getReplaceFileName(fileName,"./")+"."+fileExtension;
            } catch(FileNotFoundException e){
                System.out.println("No se encontro el archivo:"+e.getMessage());
                return;
            }catch(ParseException e){
              System.out.println("Hay un problema con el formato del archivo:"+args[1]);
              System.out.println("Error:" + e.getMessage());
              return;
            }
        }
        automatas = new Vector(autNames.length);
        //Parsea todos los automatas enviados como parametro y los compone
        for(int i=0; i<autNames.length; i++){
          String name = autNames[i];
          String fileName = Utils.getFileName(name);
          String fileExtension = Utils.getFileExtension(name);
          TimedAutomata automaton;
          System.out.println("Parseando "+name);
          FileInputStream inStream = new FileInputStream(name);
          if (fileExtension.toLowerCase().equals("aut")) {
            openTaParser = new ZallaZaParser(inStream);
            automaton = openTaParser.Automata();
          }
          else {
            taParser = new KronosParser(inStream);
            automaton = taParser.Automata();
          }
          inStream.close();
          automaton.setName(fileName);
          automatas.add(i,automaton);
        }

        TimedAutomata ta1 =compose(automatas);
        System.out.println("Grabando "+outputTAName);
        FileOutputStream outStream = new FileOutputStream(outputTAName);
        String fileExtension = Utils.getFileExtension(outputTAName);
        AutomataWriter atWriter;
        // The output format follows only the output name's extension, so Kronos inputs composed
        // into a ".aut" name are written as ZallaZa.
        if (fileExtension.toLowerCase().equals("aut")) {
          atWriter = new ZallaZaAutomataWriter(outStream);
        }
        else{
          atWriter = new KronosAutomataWriter(outStream);
        }
        atWriter.write(ta1);
        outStream.close();
      } catch(FileNotFoundException e){
          System.out.println("Archivo no encontrado");
      }catch(ta.parsers.ParseException e){
          System.out.println("Hay un problema con el formato automata");
      }catch(Exception e) {
          System.out.println("Error:" + e.getMessage());
    e.printStackTrace();
      }
  }
}
