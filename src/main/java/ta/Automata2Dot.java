/*
 * Converts each automaton file named on the command line into a dot file through
 * DotAutomataWriter. All files are parsed into a vector first and only then written, so a missing
 * or malformed input stops the run before any output file is created. Errors are printed to
 * standard output and the method returns normally.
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
import ta.writers.DotAutomataWriter;

public class Automata2Dot {

  public static void main(String [] args) {
    try {
      //Parsea todos los automatas enviados como parametro
      Vector tAs = new Vector(args.length);
      KronosParser taParser;
      ZallaZaParser openTaParser;
      for(int i=0; i<args.length; i++) {
        String name = args[i];
        String fileName = Utils.getFileName(name);
        String fileExtension = Utils.getFileExtension(name);
        TimedAutomata automaton;
        System.out.println("Parseando "+name);
        FileInputStream inStream = new FileInputStream(name);
        // Extension "aut" in any case selects the ZallaZa reader; every other extension is read
        // as Kronos.
        if (fileExtension.toLowerCase().equals("aut")) {
          openTaParser = new ZallaZaParser(inStream);
          automaton = openTaParser.Automata();
        }
        else {
          taParser = new KronosParser(inStream);
          automaton = taParser.Automata();
        }
        inStream.close();
        // The stored name is the path without its extension, directory included.
        automaton.setName(fileName);
        // Index i keeps each automaton aligned with args[i], which the write loop uses again to
        // derive the output path.
        tAs.add(i,automaton);
      }

      for(int i=0; i<args.length;i++){
        String name = args[i];
        String fileName = Utils.getFileName(name);
        String fileExtension = Utils.getFileExtension(name);
        TimedAutomata ta1 = (TimedAutomata) tAs.elementAt(i);

        // The input extension is dropped: "dir/m.kro" is written to "dir/m.dot".
        fileExtension="dot";
        FileOutputStream outStream = new FileOutputStream(fileName + "." + fileExtension);
        System.out.println("Grabando "+fileName+"."+fileExtension);
        DotAutomataWriter atWriter = new DotAutomataWriter(outStream);
        atWriter.write(ta1);
        outStream.close();
      }

    } catch(FileNotFoundException e){
      System.out.println("Archivo no encontrado");
      System.out.println("Error:" + e.getMessage());
    } catch(ParseException e){
      System.out.println("Hay un problema con el formato del automata");
      System.out.println("Error:" + e.getMessage());
    }catch(Exception e) {
      System.out.println("Error:" + e.getMessage());
    }
  }
}
