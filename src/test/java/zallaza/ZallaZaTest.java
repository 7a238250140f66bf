/*
 * Runs IxnoBex with -zallaza, and ExpGenerator, on the example system and on variants that the
 * tests write. The .tr.aut files are then parsed to check what the transformation added: a commit
 * clock, disable clocks, DISABLE and ENABLE labels and DC_ self-loops. Because setUp copies
 * examples/ again before every test, a file that a test overwrites lasts only for that test.
 */
package zallaza;

import static ixnobex.Fixture.exec;
import static ixnobex.Fixture.parse;
import static ixnobex.Fixture.read;
import static ixnobex.Fixture.run;
import static ixnobex.Fixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

import ixnobex.Fixture;
import ixnobex.IxnoBex;
import ta.Clock;
import ta.Edge;
import ta.Label;
import ta.Location;
import ta.TimedAutomata;

public class ZallaZaTest {

  @Before
  public void setUp() throws Exception {
    Fixture.examples();
  }

  @Test
  public void ixnobexTranslatesEveryAutomatonForZallaZa() throws Exception {
    // The expression is written first, then one transformed automaton for each component, in spec
    // order.
    String out = run(IxnoBex.class, "-zallaza", "system.esp");
    assertTrue(out, out.contains("Grabando system.exp\nGrabando obs.tr.aut\nGrabando server.tr.aut\n"
        + "Grabando worker.tr.aut\nFin"));
    String exp = read("system.exp");
    assertTrue(exp, exp.startsWith("Lotos-Behavior\n\nobs|[") && exp.endsWith("|\n\t(server|[work]|\n\t\t(worker))"));
    // The expression also carries the server's DISABLE and ENABLE labels.
    assertTrue(exp, exp.contains("server_DISABLE") && exp.contains("server_ENABLE"));

    TimedAutomata obs = parse("obs.tr.aut");
    // The observer gains a commit clock and a disable clock named after itself.
    assertTrue(obs.getClocks().contains(new Clock("commit")));
    assertTrue(obs.getDisableClocks().contains(new Clock("obs_D")));
    assertEquals(4, obs.getLocations().size());
    TimedAutomata server = parse("server.tr.aut");
    // Every req edge of the server has commit in its condition.
    Iterator it = server.getEdges().getEdges(new Label("req")).iterator();
    while (it.hasNext())
      assertTrue(((Edge) it.next()).getCondition().contains(new Clock("commit")));
    assertEquals("2", parse("worker.tr.aut").getInitialLocation().getId());

    // Copied again so that -d is checked on a clean directory.
    Fixture.examples();
    new File("out").mkdir();
    run(IxnoBex.class, "-zallaza", "-d", "out", "system.esp");
    assertTrue(new File("out/system.exp").exists());
    // With -d, the transformed observer is written as out/obs.aut rather than obs.tr.aut.
    assertEquals(4, parse("out/obs.aut").getLocations().size());
  }

  @Test
  public void everyObserverEdgeEntersTheChainThatItsDestinationShares() throws Exception {
    // tick, like ans, goes back to 0 and disables the server; worker has a disabled clock u.
    write("obs.tg", read("obs.tg").replace("#trans 2", "#trans 3") + "z>10 => tick ; RESET{} ; goto 0\n");
    // tick is an output group of its own, like req.
    write("obs.io", "input: {ans} output: {req} {tick}\n");
    write("worker.aut", "u (1): clock\n" + read("worker.aut"));
    run(IxnoBex.class, "-zallaza", "system.esp");
    TimedAutomata obs = parse("obs.tr.aut");
    for (String label : new String[] {"ans", "tick"}) {
      Edge e = (Edge) obs.getEdges().getEdges(new Label(label)).iterator().next();
      // Both edges that return to 0 disable commit and lead to a location whose next edge is
      // server_DISABLE, so tick is handled as ans is.
      assertTrue(e.toString(), e.getDisable().contains(new Clock("commit")));
      Edge next = (Edge) obs.getEdges().getEdges(e.getDestination()).iterator().next();
      assertEquals("server_DISABLE", next.getLabel().toString());
    }
    // The clock that worker.aut declares disabled stays disabled after the transformation.
    assertTrue(parse("worker.tr.aut").getDisableClocks().contains(new Clock("u")));
  }

  @Test
  public void disabledClockInputIsTakenWhereTheComponentStands() throws Exception {
    // The observer's b, which s takes from 1 to 2, stops x mattering; s stays relevant for d.
    write("o.tg", "#states 3 #trans 3 #clocks 1 z state: 0 invar: true trans: true => a ; RESET{z} ; goto 1"
        + " state: 1 invar: true trans: true => b ; RESET{} ; goto 2"
        + " state: 2 invar: true trans: true => d ; RESET{} ; goto 0\n");
    write("o.io", "input: {b} {d} output: {a}\n");
    // s is o with z renamed to x and a guard x>=2 on b, so x matters only at location 1.
    write("s.tg", read("o.tg").replace("z", "x").replace("true => b", "x>=2 => b"));
    // s receives a and sends b and d, the mirror of o.
    write("s.io", "input: {a} output: {b} {d}\n");
    write("s.esp", "o.tg o.io\ns.tg s.io\n");
    run(IxnoBex.class, "-zallaza", "s.esp");
    // s.clocks lists the relevant clocks of each location: x only at 1.
    assertEquals("Rel Clocks:\n0:[]\n1:[x]\n2:[]\n", read("s.clocks"));
    TimedAutomata s = parse("s.tr.aut");
    for (int loc = 0; loc < 3; loc++) {
      // Each of the three locations of s has a self-loop labelled s_DC_x that disables x.
      Edge e = (Edge) s.getEdges().getEdges((Location) s.getLocations().get("" + loc), new Label("s_DC_x")).iterator().next();
      assertEquals(e.getSource(), e.getDestination());
      assertTrue(e.getDisable().contains(new Clock("x")));
    }
  }

  @Test
  public void expGeneratorPrintsTheExpressionOfFilesOrSpec() throws Exception {
    // The output for the list of files is the reference for the output for the spec.
    String expected = run(ExpGenerator.class, "obs.tg", "server.tg", "worker.aut");
    assertTrue(expected, expected.startsWith("Lotos-Behavior\n\nobs|[")
        && expected.endsWith("]|\n\t(server|[work]|\n\t\t(worker))"));
    assertTrue(expected, expected.contains("ans") && expected.contains("req"));
    assertEquals(expected, run(ExpGenerator.class, "-e", "system.esp"));
    // A single file is refused with the usage text and status 255, seen only from a separate JVM.
    String syntax = exec("zallaza.ExpGenerator", "obs.tg");
    assertTrue(syntax, syntax.contains("Sintaxis:") && syntax.endsWith("exit 255"));
  }
}
