/*
 * Translates timed automata between two text formats in two passes. The first loop parses every
 * argument into a TimedAutomata, choosing the parser from the file extension, and stores it in a
 * Vector at the argument's index. The second loop reads each automaton back by that index and
 * writes it with the writer for the other format. Because every file is parsed before any is
 * written, a parse error in any argument stops the run before an output file is created. Failures
 * are reported on standard output, not rethrown.
 */
package ta;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;

import parameters.Utils;

import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.parsers.ParseException;
import ta.writers.AutomataWriter;
import ta.writers.KronosAutomataWriter;
import ta.writers.ZallaZaAutomataWriter;

/**
 * Converts each automaton named on the command line to the other format: ".aut" files are read
 * with ZallaZaParser and written as ".tg"; any other extension is read with KronosParser and
 * written as ".aut".
 */
public class AutomataTranslator {
  static public void main(String [] args) {
	  try
	  {
		  Vector tAs =  new Vector(args.length);
		  for (int i=0; i<args.length; i++) {
			  String name = args[i];
			  String fileName = Utils.getFileName(name);
			  String fileExtension = Utils.getFileExtension(name);
			  System.out.println("Parseando "+name);
			  FileInputStream fiStream2 = new FileInputStream(name); 
			  TimedAutomata TA = null;
			  // The extension test ignores case, so "x.AUT" is also read by ZallaZaParser.
			  if (fileExtension.toLowerCase().equals("aut")) {
				   ZallaZaParser taParser = 
					 new ZallaZaParser(fiStream2);
				   TA = taParser.Automata();
			  }
			  else {
				  KronosParser taParser = 
					 new KronosParser(fiStream2);
		          TA =  taParser.Automata();
			  }
	          fiStream2.close();
	          // The automaton is named with the value Utils.getFileName gives for the argument;
	          // the second loop recomputes that same value to build the output path.
	          TA.setName(fileName);
	          tAs.add(i,TA);                  
		  }
		  for (int i=0; i<args.length; i++) {
			  String name = args[i];
			  String fileName = Utils.getFileName(name);
			  
			  String fileExtension = Utils.getFileExtension(name);

			  TimedAutomata ta1 = (TimedAutomata) tAs.elementAt(i);

			  // Maps the input extension to the output one: "aut" becomes "tg" and anything else
			  // becomes "aut", so a "tg" input gets an "aut" output.
			  if (fileExtension.toLowerCase().equals("aut")) {
				     fileExtension = "tg";
		          }
			  else {
				     fileExtension = "aut";
			  }
		    	

			  // FileOutputStream replaces any existing file with this name.
			  FileOutputStream fiOStream = 
				 new FileOutputStream(fileName+"."+fileExtension);  
			  System.out.println("Grabando "+fileName+"."+fileExtension);
	        
			  AutomataWriter atWriter = null;
			  
			  // This tests the new extension, so an automaton read by ZallaZaParser is written by
			  // KronosAutomataWriter, and one read by KronosParser is written by
			  // ZallaZaAutomataWriter.
			  if (fileExtension.toLowerCase().equals("aut")) {
				   atWriter = new ZallaZaAutomataWriter(fiOStream);
			  }
			  else {
				  atWriter = new KronosAutomataWriter(fiOStream);
			  }
	          atWriter.write(ta1);
	          fiOStream.close();
		  }
	  }
	  catch (FileNotFoundException e) {
		  // Raised either when an input cannot be opened in the first loop or when an output
		  // cannot be created in the second.
		  System.out.println("Archivo no encontrado");
		  System.out.println("Error:"+e.getMessage());		  
	  }
	  catch (ParseException e) {
		  System.out.println("Hay un problema con el formato del automata"); 
		  System.out.println("Error:"+e.getMessage());		  
	  }
	  catch (Exception e) {
		  System.out.println("Error:"+e.getMessage());		  
	  }
  }
}
