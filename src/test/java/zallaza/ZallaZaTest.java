/*
 * Checks the ZallaZa output. IxnoBex with -zallaza writes a behaviour expression system.exp along
 * with the transformed .aut automata. ExpGenerator prints the same kind of expression from files
 * or from a spec.
 */
package zallaza;

import static ixnobex.Fixture.exec;
import static ixnobex.Fixture.parse;
import static ixnobex.Fixture.read;
import static ixnobex.Fixture.run;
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
import ta.TimedAutomata;

public class ZallaZaTest {

  @Before
  public void setUp() throws Exception {
    Fixture.examples();
  }

  @Test
  public void ixnobexTranslatesEveryAutomatonForZallaZa() throws Exception {
    String out = run(IxnoBex.class, "-zallaza", "system.esp");
    // The expression is written first, then one .tr.aut per automaton in spec order.
    assertTrue(out, out.contains("Grabando system.exp\nGrabando obs.tr.aut\nGrabando server.tr.aut\n"
        + "Grabando worker.tr.aut\nFin"));
    String exp = read("system.exp");
    assertTrue(exp, exp.startsWith("Lotos-Behavior\n\nobs|[") && exp.endsWith("|\n\t(server|[work]|\n\t\t(worker))"));
    // The transformed expression also synchronises on the server's DISABLE and ENABLE actions.
    assertTrue(exp, exp.contains("server_DISABLE") && exp.contains("server_ENABLE"));

    TimedAutomata obs = parse("obs.tr.aut");
    // The transformed observer gains a commit clock and a disabled clock obs_D, and every server
    // req edge tests commit in its guard.
    assertTrue(obs.getClocks().contains(new Clock("commit")));
    assertTrue(obs.getDisableClocks().contains(new Clock("obs_D")));
    assertEquals(4, obs.getLocations().size());
    TimedAutomata server = parse("server.tr.aut");
    Iterator it = server.getEdges().getEdges(new Label("req")).iterator();
    while (it.hasNext())
      assertTrue(((Edge) it.next()).getCondition().contains(new Clock("commit")));
    assertEquals("2", parse("worker.tr.aut").getInitialLocation().getId());

    Fixture.examples();
    new File("out").mkdir();
    // With -d the files keep their own names, so the observer is written as out/obs.aut.
    run(IxnoBex.class, "-zallaza", "-d", "out", "system.esp");
    assertTrue(new File("out/system.exp").exists());
    assertEquals(4, parse("out/obs.aut").getLocations().size());
  }

  @Test
  public void expGeneratorPrintsTheExpressionOfFilesOrSpec() throws Exception {
    String expected = run(ExpGenerator.class, "obs.tg", "server.tg", "worker.aut");
    assertTrue(expected, expected.startsWith("Lotos-Behavior\n\nobs|[")
        && expected.endsWith("]|\n\t(server|[work]|\n\t\t(worker))"));
    assertTrue(expected, expected.contains("ans") && expected.contains("req"));
    // The -e form, which reads the spec, must print exactly what the file form printed.
    assertEquals(expected, run(ExpGenerator.class, "-e", "system.esp"));
    // A lone automaton name is a wrong invocation that ends the JVM, hence exec.
    String syntax = exec("zallaza.ExpGenerator", "obs.tg");
    assertTrue(syntax, syntax.contains("Sintaxis:") && syntax.endsWith("exit 255"));
  }
}
