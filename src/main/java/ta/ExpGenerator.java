/*
 * Parses two or more automaton files and prints a LOTOS-style parallel composition of them.
 * parseAutomatas chooses the parser by extension, as AutomataTranslator does, and names each
 * automaton. main then collects, for each automaton except the last, the labels it shares with any
 * later automaton. It prints the automata nested to the right, each followed by its shared-label
 * set between bars.
 */
package ta;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import parameters.Utils;

import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.parsers.ParseException;

public class ExpGenerator {
  /**
   * Intersects the two label sets on a fresh copy, so ta1's own Labels are left unchanged; labels
   * match through Label.equals, which ignores case.
   */
  static Labels getSinchronizedLabels(TimedAutomata ta1, TimedAutomata ta2) {
    Labels ta1Labels = new Labels();
    ta1Labels.addAll(ta1.getLabels());
    ta1Labels.retainAll(ta2.getLabels());
    return ta1Labels;
  }
   
  static Vector parseAutomatas(String [] args) 
         throws IOException, ParseException {
    // With fewer than two names the usage text is printed and the process exits with status -1, so
    // main never receives a Vector of fewer than two automata.
    if (args.length<2) {
      System.out.println();
      System.out.println("Sintaxis:  aut1Name [aut2Name  .. aut2Name]");
      System.out.println();
      System.exit(-1);
    }
	  Vector tAs =  new Vector(args.length);
	  for (int i=0; i<args.length; i++) {
		  String name = args[i];
		  String fileName = Utils.getFileName(name);
		  String fileExtension = Utils.getFileExtension(name);
		  FileInputStream fiStream2 = new FileInputStream(name); 
		  TimedAutomata TA = null;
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
          TA.setName(fileName);
          tAs.add(i,TA);
	  }    
	  return tAs;    
  }
  
 
  public static void main(String [] args) {
    try {
      Vector tAs = parseAutomatas(args);
      
      //primero se calculan lo s labels sincronizados entre cada par de 
      //autómatas
      Labels sinchLabels[] = new Labels[tAs.size()];
      // For automata A, B, C, sinchLabels[0] becomes (A∩B)∪(A∩C) and sinchLabels[1] becomes B∩C;
      // the last slot stays null and is never read.
      for (int i=0; i<tAs.size()-1; i++) {
        sinchLabels[i] = new Labels();
        for (int j=i+1; j<tAs.size(); j++) {
           sinchLabels[i].addAll(
              getSinchronizedLabels(
                (TimedAutomata) tAs.elementAt(i),(TimedAutomata) tAs.elementAt(j)));
                              
        }
      } 
      //ahora se imprime la expresion. 
      System.out.println("Lotos-Behavior");   
      System.out.println();
      // Each pass prints an automaton and its set, ends the line, indents i+1 tabs and opens a
      // parenthesis, so for A, B, C the lines are "A|[..]|", "\t(B|[..]|" and "\t\t(C))".
      for (int i=0; i<tAs.size()-1; i++) {
          TimedAutomata ta1 = (TimedAutomata) tAs.elementAt(i);
          System.out.print(ta1.getName()+"|");
          System.out.print(sinchLabels[i]+"|");
          System.out.println();
          for (int j=0; j<=i; j++) {
            System.out.print("\t");
          }
          System.out.print("(");
      }
      TimedAutomata ta1 = (TimedAutomata) tAs.elementAt(tAs.size()-1);
      System.out.print(ta1.getName());
      // Closes one parenthesis for each one opened above, that is size()-1 of them, and ends
      // without a newline.
      for (int i=0; i<tAs.size()-1; i++) {
        System.out.print(")");
      }
    }
    catch (FileNotFoundException e) {
      System.out.println("Archivo no encontrado");     
    } 
    catch (ParseException e) {
      System.out.println("Hay un problema con el formato automata");     
    }
    catch (Exception e) {
      System.out.println("Error:"+e.getMessage());
      e.printStackTrace();
    }
  }

}
