/*
 * Runs IxnoBex in this JVM on the example spec system.esp and checks what it prints and which
 * files it writes for each option: -r for the analysis only, the default transformation, -e2, -d,
 * -u, -v, and wrong invocations or malformed files. Every test starts from a fresh copy of
 * examples/. Tests that run the tool twice copy it again in between, so both runs read the same
 * inputs.
 */
package ixnobex;

import static ixnobex.Fixture.parse;
import static ixnobex.Fixture.read;
import static ixnobex.Fixture.run;
import static ixnobex.Fixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import ta.Label;
import ta.TimedAutomata;

public class IxnoBexTest {

  @Before
  public void setUp() throws Exception {
    // Fixture.examples throws unless the working directory is target/test-run, then empties it and
    // copies examples/ in, so no test sees files that an earlier test wrote.
    Fixture.examples();
  }

  @Test
  public void relevanceOnlyWritesActiveComponentsAndClocks() throws Exception {
    // With -r the tool stops after the analysis: it writes the .active and .clocks files named
    // after the spec but no transformed automaton, as the last assertion checks.
    String out = run(IxnoBex.class, "-r", "system.esp");
    assertTrue(out, out.endsWith("Fin\n"));
    assertEquals("Active Components:\n0: {obs}\n1: {obs, server}\n", read("system.active"));
    assertEquals("Rel Clocks:\n0:[]\n1:[x, z]\n", read("system.clocks"));
    assertFalse(new File("obs.tr.tg").exists());
  }

  @Test
  public void transformationWritesEachAutomatonBesideItsInput() throws Exception {
    String out = run(IxnoBex.class, "system.esp");
    // Without -r each automaton of the spec is written as its name plus .tr with its input's
    // extension, and Fixture.parse picks the reader by that extension.
    assertTrue(out, out.contains("Grabando worker.tr.aut\nFin"));
    assertTrue(new File("system.active").exists() && new File("system.clocks").exists());
    TimedAutomata obs = parse("obs.tr.tg");
    assertTrue(obs.getLabels().contains(new Label("req_E_1_to1")));
    assertTrue(obs.getLabels().contains(new Label("ans_D_1_DC_xz")));
    // The server is asleep until the observer enables it; the Kronos writer renumbers it to 0.
    assertEquals(6, parse("server.tr.tg").getEdges().size());
    TimedAutomata worker = parse("worker.tr.aut");
    assertEquals("2", worker.getInitialLocation().getId());
    assertEquals(3, worker.getLocations().size());
  }

  @Test
  public void secondEvolutionKeepsOnlyObserverEdgesThatMatter() throws Exception {
    run(IxnoBex.class, "system.esp");
    // The default evolution leaves two edges on the observer; the -e2 run below must cut that to
    // the single ans edge.
    assertEquals(2, parse("obs.tr.tg").getEdges().size());
    Fixture.examples();
    String out = run(IxnoBex.class, "-e2", "system.esp");
    assertTrue(out, out.contains("Usando evolucion 2") && out.endsWith("Fin\n"));
    TimedAutomata obs = parse("obs.tr.tg");
    assertEquals(1, obs.getEdges().size());
    assertTrue(obs.getEdges().getEdges(new Label("ans_D_1_DC_xz")) != null);
  }

  @Test
  public void outputDirectoryTakesEveryFileUnderItsOwnName() throws Exception {
    // The directory is made here, not by the tool; with -d every output keeps its input's own name
    // with no .tr part, and nothing lands beside the spec.
    new File("out").mkdir();
    run(IxnoBex.class, "-d", "out", "system.esp");
    for (String f : new String[] {"system.active", "system.clocks", "obs.tg", "server.tg", "worker.aut"})
      assertTrue(f, new File("out", f).exists());
    assertEquals(2, parse("out/obs.tg").getEdges().size());
    assertFalse(new File("obs.tr.tg").exists());
  }

  @Test
  public void uppercaseWritesLabelsInCapitals() throws Exception {
    run(IxnoBex.class, "-u", "system.esp");
    // Only the part of the label taken from the input is capitalised, since to1 stays in lower
    // case, and this holds in both the Kronos and the .aut output.
    assertTrue(read("obs.tr.tg").contains("=> REQ_E_1_to1 ;"));
    assertTrue(read("worker.tr.aut").contains("] WORK y:=0 ,1)"));
  }

  @Test
  public void verbosePrintsTheAnalysisWithBothEvolutions() throws Exception {
    String out = run(IxnoBex.class, "-v", "system.esp");
    assertTrue(out, out.contains("Determiniza(req,A1,S_0)=true"));
    assertTrue(out, out.contains("server influences obs en Obs:1=true"));
    assertTrue(out, out.contains("x de server influences server en Obs:1=true"));
    Fixture.examples();
    // Under -v the second evolution must still print the same determinisation and
    // component-influence lines.
    out = run(IxnoBex.class, "-e2", "-v", "system.esp");
    assertTrue(out, out.contains("Determiniza(req,A1,S_0)=true"));
    assertTrue(out, out.contains("server influences obs en Obs:1=true"));
  }

  @Test
  public void wrongInvocationsAndFilesPrintTheirReason() throws Exception {
    // Each case checks how the message starts; no arguments and an unknown option also print the
    // syntax help.
    String out = run(IxnoBex.class);
    assertTrue(out, out.startsWith("Invocación incorrecta:Faltan Parametros") && out.contains("Sintaxis:"));
    out = run(IxnoBex.class, "-x", "system.esp");
    assertTrue(out, out.startsWith("Invocación incorrecta:Parametro invalido") && out.contains("-zallaza"));
    out = run(IxnoBex.class, "-r");
    assertTrue(out, out.contains("Invocación incorrecta:Faltan Parametros"));
    out = run(IxnoBex.class, "-r", "nofile.esp");
    assertTrue(out, out.contains("No se encontro el archivo:nofile.esp"));

    write("bad.esp", "obs.tg\n");
    out = run(IxnoBex.class, "-r", "bad.esp");
    assertTrue(out, out.contains("Hay un problema con el formato del archivo:bad.esp\nError:Encountered"));
    // The spec parses but its second automaton does not, so the message names the automaton format
    // instead of the spec file.
    write("bad.esp", "obs.tg obs.io\nbad.tg server.io\n");
    write("bad.tg", "#states 1\n#trans 0\n#clocks 0\nstate: 0\ntrans:\n");
    out = run(IxnoBex.class, "bad.esp");
    assertTrue(out, out.contains("Hay un problema en el formato del automata\nError:Encountered"));
    write("bad.esp", "obs.tg bad.io\n");
    write("bad.io", "input: {ans output: {req}\n");
    out = run(IxnoBex.class, "bad.esp");
    assertTrue(out, out.contains("Hay un problema con el formato la interfaz Input-Output\nError:"));
  }
}
