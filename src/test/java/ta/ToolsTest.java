/*
 * Runs each tool of the ta package on the copies of examples/ that setUp puts in the working
 * directory before every test, then checks the files the tools write and the text they print. Most
 * calls go through Fixture.run, which invokes main in this JVM and captures standard output. Paths
 * that end in System.exit go through Fixture.exec instead, whose text ends in "exit " and the
 * process status. Written files are read back with Fixture.parse, which picks the parser from the
 * extension, so each check also proves that the output parses.
 */
package ta;

import static ixnobex.Fixture.exec;
import static ixnobex.Fixture.parse;
import static ixnobex.Fixture.read;
import static ixnobex.Fixture.run;
import static ixnobex.Fixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ta.parsers.ParsersTest.assertSameAutomaton;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import ixnobex.Fixture;
import ta.ioTA.IOTimedAutomata;

public class ToolsTest {

  @Before
  public void setUp() throws Exception {
    // Each test starts from fresh copies, because the normalizer rewrites server.tg and worker.aut
    // in place and other tests add files of their own.
    Fixture.examples();
  }

  @Test
  public void composerWritesTheProductInTheFormatOfItsOutputName() throws Exception {
    // The product of three components, one of them in the .aut format, is written as .tg because
    // of the output name.
    run(AutomataComposer.class, "-o", "composed.tg", "obs.tg", "server.tg", "worker.aut");
    TimedAutomata product = parse("composed.tg");
    assertEquals(6, product.getLocations().size());
    assertEquals(8, product.getEdges().size());
    // The product's clock count is tied to obs.tg's count plus two, so the check holds however
    // many clocks the observer declares.
    assertEquals(parse("obs.tg").getClocks().size() + 2, product.getClocks().size());
    // req moves the observer and the server together and resets both clocks.
    Edge req = (Edge) product.getEdges().getEdges(product.getInitialLocation()).iterator().next();
    assertEquals("(0,req,true[x, z],1)", req.toString());
    // The destination keeps the server's invariant x<=5.
    assertEquals("x<=5", req.getDestination().getInvariante().toString());

    run(AutomataComposer.class, "-o", "composed.aut", "obs.tg", "server.tg", "worker.aut");
    // The same product written as .aut must have equal edges, so the output format does not change
    // the composition.
    assertEquals(product.getEdges(), parse("composed.aut").getEdges());
    // -e reads the components from a spec file, and the printed path shows that system.tg is
    // written in the current directory.
    String out = run(AutomataComposer.class, "-e", "system.esp");
    assertTrue(out, out.contains("Grabando ./system.tg"));
    assertEquals(product.getEdges(), parse("system.tg").getEdges());
    // An unknown option makes the composer print its usage and exit with status 255, which only a
    // separate JVM can observe.
    out = exec("ta.AutomataComposer", "-x", "obs.tg");
    assertTrue(out, out.contains("Sintaxis: AutomataComposer") && out.endsWith("exit 255"));
  }

  @Test
  public void translatorWritesEachFileInTheOtherFormat() throws Exception {
    String out = run(AutomataTranslator.class, "server.tg", "worker.aut");
    // Each input is written beside itself with the other extension, in the order given.
    assertTrue(out, out.contains("Grabando server.aut\nGrabando worker.tg\n"));
    assertSameAutomaton(parse("server.tg"), parse("server.aut"));
    assertSameAutomaton(parse("worker.aut"), parse("worker.tg"));

    // Kronos starts at location 0: the initial 1 becomes 0, 0 becomes 1 and 2 keeps its id.
    write("mid.aut", "des(1,3,3)\n(0,[true] a ,1)\n(1,[true] b ,2)\n(2,[true] c ,0)\n[0,true]\n[1,true]\n[2,true]\n");
    run(AutomataTranslator.class, "mid.aut");
    TimedAutomata mid = parse("mid.tg");
    assertEquals(3, mid.getLocations().size());
    // The initial location, id 0 after translation, holds the b edge that left location 1 in the
    // .aut text, and its target 2 keeps its id.
    assertEquals("[(0,b,true[],2)]", mid.getEdges().getEdges(mid.getInitialLocation()).toString());
    // Location 2's c edge now leads to 1, the new id of the old initial 0.
    assertEquals("[(2,c,true[],1)]", mid.getEdges().getEdges((Location) mid.getLocations().get("2")).toString());
  }

  @Test
  public void normalizerRewritesInPlaceWithCapitalLabels() throws Exception {
    // Parsed before the run because the normalizer overwrites the file.
    TimedAutomata server = parse("server.tg");
    run(AutomataNormalizer.class, "server.tg", "worker.aut");
    assertTrue(read("server.tg").contains("x>=2 => WORK ; RESET{} ; goto 2"));
    assertTrue(read("worker.aut").contains("(0,[true] WORK y:=0 ,1)"));
    TimedAutomata back = parse("server.tg");
    // Fixture.run has set Label back to lower case by now, and the reparsed labels equal those
    // read before the run.
    assertEquals(server.getLabels(), back.getLabels());
    assertEquals(server.getEdges().size(), back.getEdges().size());
  }

  @Test
  public void dotWritesADigraphBesideEachInput() throws Exception {
    run(Automata2Dot.class, "server.tg", "worker.aut");
    String dot = read("server.dot");
    assertTrue(dot, dot.contains("digraph LTS {") && dot.endsWith("}\n"));
    // Only a location with an invariant gets a toplabel.
    assertTrue(dot, dot.contains("\n1 [toplabel=\"x<=5\"];\n"));
    // An edge label shows the action, then after an escaped newline its reset set, as [x] for req,
    // or its guard, as x>=2 for work.
    assertTrue(dot, dot.contains("\n0->1 [label=\"req\\n[x] \" fontcolor=green4 ];\n"));
    assertTrue(dot, dot.contains("\n1->2 [label=\"work\\nx>=2 \" fontcolor=green4 ];\n"));
    assertTrue(new File("worker.dot").exists());
  }

  @Test
  public void expGeneratorAndShowPrintTheirAutomata() throws Exception {
    String out = run(ExpGenerator.class, "obs.tg", "server.tg", "worker.aut");
    assertTrue(out, out.startsWith("Lotos-Behavior\n\nobs|[") && out.endsWith("]|\n\t(server|[work]|\n\t\t(worker))"));
    // Each location is printed with its invariant, followed by its edges as
    // (source,label,guard[resets],target).
    assertEquals("<0,P:,I:true,T:>\n  (0,req,true[x],1)\n<1,P:,I:x<=5,T:>\n  (1,work,x>=2[],2)\n"
        + "<2,P:,I:true,T:>\n  (2,ans,true[],0)\n", run(IOTimedAutomata.class, "server.tg"));
  }

  @Test
  public void everyToolReportsAMissingAndAMalformedFile() throws Exception {
    // bad.tg has the .tg extension but text that the Kronos parser rejects, as the message checked
    // below shows.
    write("bad.tg", "#states 1\n#trans 0\nstate: 0\n");
    Class[] tools = {AutomataComposer.class, AutomataTranslator.class, AutomataNormalizer.class,
        Automata2Dot.class, ExpGenerator.class, IOTimedAutomata.class};
    for (int i = 0; i < tools.length; i++) {
      // obs.tg comes first, so the failure is caused by the second argument.
      String[] missing = {"obs.tg", "nofile.tg"}, malformed = {"obs.tg", "bad.tg"};
      // The composer also needs an output name, and IOTimedAutomata reads a single file.
      if (tools[i] == AutomataComposer.class) {
        missing = new String[] {"-o", "c.tg", "obs.tg", "nofile.tg"};
        malformed = new String[] {"-o", "c.tg", "obs.tg", "bad.tg"};
      } else if (tools[i] == IOTimedAutomata.class) {
        missing = new String[] {"nofile.tg"};
        malformed = new String[] {"bad.tg"};
      }
      String out = run(tools[i], missing);
      // A tool may report the failure in its own message or through the exception text for the
      // missing path; either passes.
      assertTrue(tools[i] + out, out.contains("no encontrado") || out.contains("nofile.tg (No such file"));
      out = run(tools[i], malformed);
      assertTrue(tools[i] + out, out.contains("problema con el formato") || out.startsWith("Encountered \" \"state\""));
    }
  }
}
