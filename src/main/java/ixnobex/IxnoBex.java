/*
 * Parses the command line, reads a parameter spec file, and loads each listed timed automaton with
 * its input/output interface into a Vector of IOTimedAutomata. It then computes relevance over
 * that system, using RelevanceV2 when evolucion is 2 and Relevance otherwise, and always writes
 * the ".active" and ".clocks" results. If requested, it builds one matching AutomataTransformer
 * and uses it to write per-component transformed automata, a TALVITEC ".xta" system, or ZallaZa
 * output with an ".exp" file. The static option fields are set only by parseInvocation and are
 * read by every later step, so parseInvocation must run first. Failures are reported on standard
 * output, with one message per exception type.
 */
package ixnobex;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import zallaza.ExpGenerator;
import zallaza.ZallaZaTranslator;

import parameters.InvalidInvocationException;
import parameters.ParamSpec;
import parameters.ParameterParser;
import parameters.ParseException;
import parameters.Utils;

import ta.Label;
import ta.TimedAutomata;
import ta.ioTA.IOTimedAutomata;
import ta.ioTA.InputOutput;
import ta.ioTA.InvalidIOInterface;
import ta.ioTA.ioParsers.InputOutputParser;
import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.relevance.AutomataTransformer;
import ta.relevance.AutomataTransformerV2;
import ta.relevance.Relevance;
import ta.relevance.RelevanceV2;
import ta.writers.AutomataWriter;
import ta.writers.KronosAutomataWriter;
import ta.writers.ZallaZaAutomataWriter;
import ta.writers.TALVITECSystemWriter;

import talvitec.TALVITECTranslator;

/**
 * <p>
 * Calcula la relevancia de un sistema de automatas de tiempo real respecto a un
 * observador externo.
 * </p>
 */
public class IxnoBex {
	/**
	 * Set by -d. When it stays empty, transformed automata are written with a ".tr." infix instead
	 * of a plain ".".
	 */
	private static String outputDirectory = "";
	/**
	 * Cleared by -r. It only stops the transformed automata; -talvitec still produces TALVITEC output.
	 */
	private static boolean generateAutomatas = true;
	/**
	 * Set by -v and copied into Relevance.debugMode before the relevance object is built.
	 */
	private static boolean debugMode = false;
	/**
	 * Set by -talvitec; enables the single ".xta" output.
	 */
	private static boolean generateTalvitec = false;
	/**
	 * Set by -zallaza; switches transformed output to the ZallaZa translation, the "aut" extension
	 * and an ".exp" file.
	 */
	private static boolean generateZallaZa = false;
	/**
	 * 2 when -e2 is given, otherwise 1; it selects both the relevance class and the matching
	 * transformer class.
	 */
	private static int evolucion = 1;

	public static void main(String[] args) {
		// Starts at 0 so the catch blocks that print args[pos] always have a defined index.
		int pos = 0;
		try {
			// pos is the index of the first argument that is not an option; that argument is the
			// spec file, and any arguments after it are ignored.
			pos = parseInvocation(args);
			
			//Parsea la especificación
			FileInputStream fiStream = new FileInputStream(args[pos]);
			ParameterParser pParser= new ParameterParser(fiStream);
			ParamSpec pSpec=pParser.getParam();
			fiStream.close();
			
			// Holds one IOTimedAutomata per automaton listed in the spec, in spec order, which
			// later steps rely on to pair results by index.
			Vector tAs = parseIOAutomatas(pSpec);

			System.out.println("Calculando Relevancia...");
			Relevance rel = null;
			//Calcula la relevancia de todo el sistema
			Relevance.debugMode=debugMode;
			if(evolucion==2) {
				rel=new RelevanceV2(tAs, pSpec.getCompositionSets());
			}
			else {
				rel = new Relevance(tAs, pSpec.getCompositionSets());
			}	
				// Runs even with -r, so the relevance files are always produced.
				writeRelevanceResult(args[pos], rel);
			// The transformer is built once and shared by both writers, so each writes output from
			// the same transformation.
			if (generateAutomatas||generateTalvitec) {
				//Genera las TA resultantes de acuerdo a la relevancia de cada componente
				System.out.println("Transformando Automatas...");
				AutomataTransformer at=null;
				if(evolucion==2) {
					at=new AutomataTransformerV2(rel);
				}
				else {
					at=new AutomataTransformer(rel);
				}
				if (generateAutomatas)
					writeTransformedAutomatas(args[pos], at, tAs,pSpec);
				if(generateTalvitec) {
					writeTalvitecAutomatas(args[pos],at,tAs,pSpec);
				}
			}

			System.out.println("Fin");
		} catch (InvalidInvocationException e) {
			System.out.println("Invocación incorrecta:" + e.getMessage());
			System.out.println();
			System.out.println("Sintaxis: ObsScile [opciones] specFileName ");
			System.out.println();
			System.out
					.println("-d dir  : Especifica el directorio de grabación");
			System.out.println("-r      : Solo cálculo de relevancia");
			System.out.println("-v      : Modo verbose");
			System.out.println("-e2     : Usar evolucion 2 de revelancia");
			System.out.println("-u      : Grabar los Labels en mayusculas");
			System.out.println("-talvitec : Genera sistema TALVITEC");
			System.out.println("-zallaza : Adapta el sistema para ZallaZa");
		} catch (FileNotFoundException e) {
			System.out.println("No se encontro el archivo:" + e.getMessage());
		} catch (ParseException e) {
			System.out.println("Hay un problema con el formato del archivo:"
					+ args[pos]);
			System.out.println("Error:" + e.getMessage());
		} catch (ta.parsers.ParseException e) {
			System.out.println("Hay un problema en el formato del automata");
			System.out.println("Error:" + e.getMessage());
		} catch (ta.ioTA.ioParsers.ParseException e) {
			System.out
					.println("Hay un problema con el formato la interfaz Input-Output");
			System.out.println("Error:" + e.getMessage());
		} catch (InvalidIOInterface e) {
			System.out.println("Hay un problema con el componente I/O");
			System.out.println("Error:" + e.getMessage());
		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 *Parsea los automatas y sus correspondientes interfases
	 * @param pSpec contiene la enumeracion de los archivos de entrada y salida para los automatas
	 * @return Vector de IOTa.
	 */

	public static Vector parseIOAutomatas(ParamSpec pSpec) throws IOException, ta.parsers.ParseException, ta.ioTA.ioParsers.ParseException, InvalidIOInterface 
	{
		// autNames and ioNames are parallel lists: entry i of ioNames is the interface file for
		// automaton i, so ioNames needs at least as many entries.
		Vector autNames = pSpec.getAutNames();
		Vector ioNames = pSpec.getInputOutputNames();
		Vector tAs = new Vector(autNames.size());

		for (int i = 0; i < autNames.size(); i++) {
			String name = (String) autNames.elementAt(i);
			String fileName = Utils.getFileName(name);
			String fileExtension = Utils.getFileExtension(name);
			String ioName= (String) ioNames.elementAt(i);
			
			System.out.println("Parseando " + name);
			FileInputStream TAfiStream = new FileInputStream(name);
			TimedAutomata TA;
			// Files with extension "aut", in any case, are read as ZallaZa; everything else is
			// read as Kronos.
			if (fileExtension.toLowerCase().equals("aut")) {
				ZallaZaParser taParser = new ZallaZaParser(TAfiStream);
				TA = taParser.Automata();
			} else {
				KronosParser taParser = new KronosParser(TAfiStream);
				TA = taParser.Automata();
			}
			TAfiStream.close();
			// The automaton takes the value from Utils.getFileName as its name; the ZallaZa and
			// TALVITEC rewrapping later copies this name from the wrapper.
			TA.setName(fileName);
			System.out.println("Parseando " + ioName);
			FileInputStream IOfiStream = new FileInputStream(ioName);
			InputOutputParser ioParser=new InputOutputParser(IOfiStream);
			InputOutput io = ioParser.getIOInterface();
			IOfiStream.close();
			
			IOTimedAutomata ioTA=new IOTimedAutomata(TA,io);
			// Because the Vector holds exactly i elements here, add(i, ...) appends and keeps spec
			// order.
			tAs.add(i, ioTA);
		}
			
		return tAs;
	}

	private static void writeRelevanceResult(String completeFileName,
			Relevance rel) throws IOException {
		// Output names come from the spec file name with the output directory applied, so the
		// ".active" and ".clocks" files sit next to the other outputs.
		String name = Utils.getReplaceFileName(completeFileName,
				outputDirectory);
		String fileName = Utils.getFileName(name);

		System.out.println("Grabando " + fileName + ".active");
		FileOutputStream fiOStream = new FileOutputStream(fileName + ".active");
		rel.writeRelComponents(fiOStream);
		fiOStream.close();

		System.out.println("Grabando " + fileName + ".clocks");
		fiOStream = new FileOutputStream(fileName + ".clocks");
		rel.writeRelClocks(fiOStream);
		fiOStream.close();
	}

	private static void writeTransformedAutomatas(String completeFileName,
			AutomataTransformer at, Vector IOTAs, ParamSpec pSpec) throws IOException {
		// Defaults to the transformer's automata, and is replaced by the ZallaZa translation when
		// -zallaza is set.
		Vector newTAs = at.getNewTAs();
		
		// The transformed automata get the inputs, outputs and names of the originals at the same
		// index, since the ZallaZa translation needs the I/O interface.
		if(generateZallaZa) {
			// Pairs transformed automaton i with original wrapper i, which assumes the transformer
			// returns automata in input order.
			Vector transformedTAs = at.getNewTAs();
			Vector ioTransformedTAs = new Vector(transformedTAs.size());
			for (int i = 0; i < transformedTAs.size(); i++) {
				TimedAutomata Ta = (TimedAutomata) transformedTAs.elementAt(i);
				IOTimedAutomata ioTa = (IOTimedAutomata) IOTAs.elementAt(i);
				IOTimedAutomata newIOTa=new IOTimedAutomata(Ta,ioTa.getInputs(),ioTa.getOutputs());
				newIOTa.setName(ioTa.getName());
				ioTransformedTAs.add(i, newIOTa);
			}
			newTAs=ZallaZaTranslator.generateZallaZaTAs(ioTransformedTAs);
			writeZallaZaExpFile(completeFileName,newTAs);
		}
		
		// The loop runs once per spec automaton and reads newTAs by the same index, so newTAs must
		// hold at least that many entries.
		for (int i = 0; i < pSpec.getAutNames().size(); i++) {
			String name = (String) pSpec.getAutNames().elementAt(i);
			//Si no esta definido, le agrega el directorio de grabación
			name = Utils.getReplaceFileName(name, outputDirectory);
			String fileName = Utils.getFileName(name);
			String fileExtension = Utils.getFileExtension(name);
			// ZallaZa output is always written with the "aut" extension and the ZallaZa
			// writer, whatever the input format.
			if(generateZallaZa) fileExtension="aut";
			String trExt=".";
			// With no -d the file becomes fileName + ".tr." + extension; with -d it becomes
			// fileName + "." + extension inside the given directory.
			if (outputDirectory.length()==0) 	trExt=".tr.";

			FileOutputStream fiOStream = new FileOutputStream(fileName + trExt
					+ fileExtension);
			TimedAutomata newTa = (TimedAutomata) newTAs.elementAt(i);
		
			System.out.println("Grabando " + fileName + trExt + fileExtension);
			AutomataWriter atWriter;
			if (fileExtension.toLowerCase().equals("aut") || generateZallaZa) {
				atWriter = new ZallaZaAutomataWriter(fiOStream);
			} else {
				atWriter = new KronosAutomataWriter(fiOStream);
			}
			atWriter.write(newTa);
			fiOStream.close();
		}
	}
	
	/**
	 * Builds one TALVITEC system from all transformed automata, rewrapped with the original I/O
	 * interfaces and names, and writes it to a single ".xta" file named after the spec file.
	 */
	private static void writeTalvitecAutomatas(String completeFileName,
			AutomataTransformer at, Vector IOTAs,ParamSpec pSpec) throws IOException {
		// The same rewrapping as in the ZallaZa path: each transformed automaton gets the inputs,
		// outputs and name of the original at its index.
		Vector transformedTAs = at.getNewTAs();
		Vector ioTransformedTAs = new Vector(transformedTAs.size());
		for (int i = 0; i < transformedTAs.size(); i++) {
			TimedAutomata Ta = (TimedAutomata) transformedTAs.elementAt(i);
			IOTimedAutomata ioTa = (IOTimedAutomata) IOTAs.elementAt(i);
			IOTimedAutomata newIOTa=new IOTimedAutomata(Ta,ioTa.getInputs(),ioTa.getOutputs());
			newIOTa.setName(ioTa.getName());
			ioTransformedTAs.add(i, newIOTa);
		}
		// All translated automata go into one system, so only one ".xta" file is written no matter
		// how many components there are.
		Vector UppTAs = TALVITECTranslator.generateUPPAALTAs(ioTransformedTAs);


		String name = Utils.getReplaceFileName(completeFileName,
				outputDirectory);
		String fileName = Utils.getFileName(name);
		
		// Named after the spec file, like the relevance outputs.
		FileOutputStream fiOStream = new FileOutputStream(fileName + ".xta");
		System.out.println("Grabando " + fileName + ".xta");
		TALVITECSystemWriter UppW=new TALVITECSystemWriter(fiOStream);
		UppW.WriteSystem(UppTAs);
		fiOStream.close();

	}

	/**
	 * Reads the leading options, matched case-insensitively, and returns the index of the spec
	 * file. For example, ["-e2","-d","out","spec.txt"] moves pos 0→1→3 and returns 3.
	 */
	private static int parseInvocation(String[] args)
			throws InvalidInvocationException {
		int pos = 0;
		// With no arguments at all there is no spec file, so this fails before args[0] is read.
		if (args.length < 1)
			throw new InvalidInvocationException("Faltan Parametros");
		// args[pos] is in range on every pass, because the check at the end of the loop ensures
		// pos < args.length.
		while (args[pos].indexOf('-') == 0) {
			if (args[pos].toLowerCase().equals("-e2")) {
				evolucion=2;
				++pos;
				System.out.println("Usando evolucion 2");
			}else {
			if (args[pos].toLowerCase().equals("-v")) {
				debugMode = true;
				System.out.println("Modo verbose");
				++pos;
			} else if (args[pos].toLowerCase().equals("-r")) {
				generateAutomatas = false;
				System.out.println("Solo relevancia");
				++pos;
			} else if (args[pos].toLowerCase().equals("-d") && args.length > pos + 1) {
				outputDirectory = args[pos + 1];
				System.out.println("Grabando en " + outputDirectory);
				pos += 2;
			} else if (args[pos].toLowerCase().equals("-u") && args.length > pos) {
				Label.setUppercase(true);
				System.out.println("Grabar labels en mayusculas");
				++pos;
			} else if (args[pos].toLowerCase().equals("-talvitec") && args.length > pos) {
				generateTalvitec=true;
				System.out.println("Generar salida para TALVITEC");
				++pos;
			} else if (args[pos].toLowerCase().equals("-zallaza") && args.length > pos) {
				generateZallaZa=true;
				System.out.println("Adaptacion para ZallaZa");
				++pos;
			} else
				throw new InvalidInvocationException("Parametro invalido");
			}
			// An option can never be the last argument, since a spec file name must follow it; for
			// example ["-v"] fails here.
			if (!(pos < args.length))
				throw new InvalidInvocationException("Faltan Parametros");
		}
		return pos;
	}
	
	/**
	 * Writes the ".exp" file for the ZallaZa-translated automata, named after the spec file.
	 */
	private static void writeZallaZaExpFile(String completeFileName, Vector tAs) throws IOException{
		// Written only on the ZallaZa path, with the same base name as the other spec-named
		// outputs.
		String name = Utils.getReplaceFileName(completeFileName, outputDirectory);
		String fileName = Utils.getFileName(name);
		
		FileOutputStream fiOStream = new FileOutputStream(fileName+".exp");
		System.out.println("Grabando "+fileName+".exp");
		ExpGenerator expG=new ExpGenerator(fiOStream);
		// Receives the ZallaZa-translated automata, which are also the ones written as the ".aut"
		// files.
		expG.generateExpFile(tAs);
		fiOStream.close();
	}	

}
