package zallaza;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import parameters.ParamSpec;
import parameters.ParameterParser;
import parameters.Utils;

import ta.Labels;
import ta.TimedAutomata;
import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.parsers.ParseException;

public class ExpGenerator {

	private PrintStream out;
	
	public ExpGenerator(OutputStream out) {
		this.out = new PrintStream(out);
	}
	
	// Dado dos automatas A1 y A2, retorna la lista de labels a sincronizar
	static Labels getSinchronizedLabels(TimedAutomata ta1, TimedAutomata ta2){
		Labels ta1Labels = new Labels();
		
		ta1Labels.addAll(ta1.getLabels());
		ta1Labels.retainAll(ta2.getLabels());
		return ta1Labels;
	}
	
	
	// Devuelve un vector con objetos Timed Automata parseados de acuerdo a los parametros recibidos.
	static Vector parseAutomatas(String args[]) throws IOException, ParseException{
		
		// Fewer than two arguments exits with status -1, so a single automaton path cannot be
		// given without -e.
		if (args.length < 2){	
			System.out.println();
			System.out.println("Sintaxis:  ta.ExpGenerator aut1Name [aut2Name  .. aut2Name]");
			System.out.println("o:  ta.ExpGenerator -e name.esp");
			System.out.println();	
			System.exit(-1);
		}
		
		String autNames[] = args;
		Vector tAs=null;		
		
		if (args[0].equals("-e")) {
			try {
				FileInputStream fiStream;
				fiStream = new FileInputStream(args[1]);
	
				ParameterParser pParser= new ParameterParser(fiStream);
				ParamSpec pSpec = pParser.getParam();	
				fiStream.close();
		
				autNames = new String[pSpec.getAutNames().size()];
				for (int i=0; i<autNames.length;i++)
					autNames[i]=(String) pSpec.getAutNames().elementAt(i);
			
			}catch (FileNotFoundException e) {
				System.out.println("No se encontro el archivo:"+ e.getMessage());		// Hubo algun problema en el archivo de .esp
				System.exit(-1);
			}catch (parameters.ParseException  e) {
				System.out.println("Hay un problema con el formato del archivo:"+args[1]);		// Hubo algun problema en el archivo de .esp
				System.out.println("Error:"+ e.getMessage());		// Hubo algun problema en el archivo de .esp
				System.exit(-1);
			}
		
		} else autNames = args;
		
		tAs =new Vector(args.length);
		
		String name;
		
		for (int i =0; i< autNames.length; i++) {
			
			name = autNames[i];
			
			String fileName  = Utils.getFileName(name);
			String fileExtension = Utils.getFileExtension(name);
		
			FileInputStream fiStream2;
			fiStream2 = new FileInputStream(name);
			
			TimedAutomata TA;
			
			// The extension check ignores case, so "aut" and "AUT" both use ZallaZaParser. Any
			// other extension is read in Kronos format.
			if (fileExtension.toLowerCase().equals("aut")){ 	// el automata de entrada es un archivo .aut de zallaza
				ZallaZaParser taParser = new ZallaZaParser(fiStream2);
				TA = taParser.Automata();
			}else{
				KronosParser taParser = new KronosParser(fiStream2);
				TA = taParser.Automata();
			}
		
			fiStream2.close();
			TA.setName(fileName);
			// Inserting at i keeps argument order, because i only grows from 0.
			tAs.add(i,TA);
			
		}			
		
		return tAs;
	
	}
	
	// Genera el archivo .exp a partir del vector de objetos Timed Automata recibidos como parametro. Escribe en la salida del objeto
	// si corresponde.
	public void generateExpFile(Vector tAs){
		
		// Needs at least one automaton, since an empty vector makes elementAt(-1) throw. Entry i
		// is the union of the labels automaton i shares with each later automaton. The last entry
		// stays null and is never printed.
		Labels[] sinchLabels = new Labels[tAs.size()];	
		TimedAutomata ta1;
		int i,j;
			
		for (i=0; i < tAs.size()-1; i++){					// Vector con las etiquetas de sincronizacion para cada etapa
			sinchLabels[i]=new Labels();
			for (j =i +1; j < tAs.size(); j++){
				sinchLabels[i].addAll(getSinchronizedLabels((TimedAutomata)tAs.elementAt(i), (TimedAutomata)tAs.elementAt(j)));
			}
		}
		
		
		out.println("Lotos-Behavior");
		out.println();
		// Every automaton but the last opens one nesting level. For A, B, C the output is "A|L0|",
		// then a tab and "(B|L1|", then two tabs and "(C))". Here Ln is sinchLabels[n] printed
		// with its toString.
		for (i =0; i < tAs.size()-1; i++){
			ta1 = (TimedAutomata) tAs.elementAt(i);
			out.print(ta1.getName()+"|");
			out.print(sinchLabels[i]+"|");
			out.println();
			for (j=0; j<= i; j++)
				out.print("\t");
			out.print("(");
		}

		ta1 = (TimedAutomata) tAs.elementAt(tAs.size()-1);
		out.print(ta1.getName());	
		
		for (i =0; i < tAs.size()-1; i++){
			out.print(")");
		}		
		
	}
	
	public static void main(String[] args) {
		
		Vector tAs;			// Vector de objetos TA 
		
		try{
			tAs = parseAutomatas(args);
			ExpGenerator expG = new ExpGenerator(System.out);		
			expG.generateExpFile(tAs);
		}catch (FileNotFoundException  e) {
			System.out.println("Archivo no encontrado");
		}catch (ParseException  e) {
			System.out.println("Hay un problema con el formato automata");
		}catch (Exception e) {
			System.out.println ("Error:"+e.getMessage());
			e.printStackTrace();
			
		}
		
	}
}
