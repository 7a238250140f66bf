/*
 * Token kind numbers and printable token images for KronosParser. tokenImage is indexed by kind,
 * so tokenImage[STATE] (kind 7) is "\"state\"" and tokenImage[INPUT] (kind 23) is "\"input:\"".
 * Kinds 25 to 39 have no named constant. DEFAULT is lexical state 0.
 */
package ta.parsers;

public interface KronosParserConstants {

  int EOF = 0;
  int STATE = 7;
  int INVAR = 8;
  int PROP = 9;
  int TRANS = 10;
  int N_STATES = 11;
  int CLOCKS = 12;
  int N_TRANS = 13;
  int GOTO = 14;
  int TRUE = 15;
  int RESET = 16;
  int OR = 17;
  int AND = 18;
  int ID = 19;
  int NUM = 20;
  int CARDINAL = 21;
  int IMPLICA = 22;
  int INPUT = 23;
  int OUTPUT = 24;


  int DEFAULT = 0;


  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "\"state\"",
    "\"invar\"",
    "\"prop\"",
    "\"trans\"",
    "\"#states\"",
    "\"#clocks\"",
    "\"#trans\"",
    "\"goto\"",
    "\"true\"",
    "\"reset\"",
    "\"or\"",
    "\"and\"",
    "<ID>",
    "<NUM>",
    "\"#\"",
    "\"=>\"",
    "\"input:\"",
    "\"output:\"",
    "\":\"",
    "\"(\"",
    "\")\"",
    "\"-\"",
    "\"<=\"",
    "\"<\"",
    "\"=\"",
    "\">=\"",
    "\">\"",
    "\";\"",
    "\"I:\"",
    "\"O:\"",
    "\"{\"",
    "\"}\"",
    "\",\"",
  };

}
