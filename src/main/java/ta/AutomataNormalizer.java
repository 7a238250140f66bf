/*
 * Rewrites each automaton file named on the command line back to the same path, in the format
 * chosen by its extension, with Label.setUppercase(true) switched on. All files are parsed first,
 * using the ZallaZa reader for extension aut in any case and Kronos otherwise; the upper-case
 * switch is then set once, and each automaton is written through the writer matching its
 * extension.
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

public class AutomataNormalizer {

  public static void main(String [] args) {
    try {
      //Parsea todos los automatas enviados como parametro
      KronosParser taParser;
      ZallaZaParser openTaParser;
      Vector automatas = new Vector(args.length);
      for(int i=0; i<args.length; i++) {
        String name = args[i];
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
        // Position i matches args[i], so the write loop can rebuild each path from the same
        // argument.
        automatas.add(i,automaton);
      }

      //Genera en Uppercase todos los nombres de los labels
      Label.setUppercase(true);

      for(int i=0; i<args.length;i++){
        String name = args[i];
        String fileName = Utils.getFileName(name);
        String fileExtension = Utils.getFileExtension(name);
        TimedAutomata ta1 = (TimedAutomata) automatas.elementAt(i);
        // Base name plus original extension reproduces the input path, so the file that was read
        // is overwritten; "m.AUT" goes back to "m.AUT".
        FileOutputStream outStream = new FileOutputStream(fileName + "." + fileExtension);
            System.out.println("Grabando "+fileName+"."+fileExtension);
        AutomataWriter atWriter;
        // "aut" in any case selects the ZallaZa writer, matching the reader chosen for that
        // file.
        if (fileExtension.toLowerCase().equals("aut")) {
              atWriter = new ZallaZaAutomataWriter(outStream);
            }
            else{
              atWriter = new KronosAutomataWriter(outStream);
            }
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
