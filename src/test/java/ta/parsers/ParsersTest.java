/*
 * Checks the readers and writers directly on text. An automaton built in memory is written by the
 * Kronos or the ZallaZa writer and then parsed back. The interface and spec readers are checked on
 * their group syntax. Each kind of malformed input must raise the ParseException of its own
 * package. assertSameAutomaton is also used by the tools tests to compare two automata.
 */
package ta.parsers;

import static ixnobex.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import parameters.ParamSpec;
import parameters.ParameterParser;
import ta.Clock;
import ta.Clocks;
import ta.Edge;
import ta.Edges;
import ta.Label;
import ta.Labels;
import ta.Location;
import ta.Locations;
import ta.Proposition;
import ta.TimedAutomata;
import ta.ioTA.InputOutput;
import ta.ioTA.ioParsers.InputOutputParser;
import ta.util.ClockConstraint;
import ta.util.Comparison;
import ta.util.Conjunction;
import ta.util.Difference;
import ta.util.Disjunction;
import ta.writers.KronosAutomataWriter;
import ta.writers.ZallaZaAutomataWriter;

public class ParsersTest {

  static Clocks clocks(String... names) {
    Clocks c = new Clocks();
    for (String n : names) c.add(new Clock(n));
    return c;
  }

  /**
   * Locations are matched by id, and their invariants and propositions are compared one by one;
   * edges, clocks, disabled clocks, labels and the initial location are compared with each
   * collection's equals.
   */
  public static void assertSameAutomaton(TimedAutomata expected, TimedAutomata actual) {
    assertEquals(expected.getLocations().keySet(), actual.getLocations().keySet());
    Iterator it = expected.getLocations().iterator();
    while (it.hasNext()) {
      Location l = (Location) it.next();
      Location a = (Location) actual.getLocations().get(l.getId());
      assertEquals(l.getInvariante(), a.getInvariante());
      assertEquals(l.getProp().getProp(), a.getProp().getProp());
    }
    assertEquals(expected.getEdges(), actual.getEdges());
    assertEquals(expected.getClocks(), actual.getClocks());
    assertEquals(expected.getDisableClocks(), actual.getDisableClocks());
    assertEquals(expected.getLabels(), actual.getLabels());
    assertEquals(expected.getInitialLocation(), actual.getInitialLocation());
  }

  @Test
  public void kronosWriterOutputParsesBackToTheSameAutomaton() throws Exception {
    // The automaton covers the constraint shapes that the Kronos text must carry: a conjunction
    // invariant, an equality, a two-word proposition, a disjunction with a clock difference, a
    // negative bound, and an edge with an extra text argument.
    Clock x = new Clock("x"), y = new Clock("y");
    Location l0 = new Location("0", new Conjunction(new Comparison(x, "<=", 5),
        new Comparison(y, "<", 3)), new Proposition("p q"));
    Location l1 = new Location("1");
    Location l2 = new Location("2", new Comparison(x, "=", 7));
    Locations locs = new Locations();
    locs.add(l0); locs.add(l1); locs.add(l2);
    Label a = new Label("a"), b = new Label("b_2");
    Labels labels = new Labels(Arrays.asList(a, b));
    Edges edges = new Edges();
    edges.add(new Edge(l0, a, new Disjunction(new Difference(x, y, "<", 3),
        new Comparison(y, ">=", 1)), clocks("x", "y"), new Clocks(), l1, "<0 1> -> *t*"));
    edges.add(new Edge(l1, b, ClockConstraint.TRUE, new Clocks(), new Clocks(), l2));
    edges.add(new Edge(l2, a, new Difference(y, x, ">", -2), clocks("y"), new Clocks(), l0));
    TimedAutomata ta = new TimedAutomata(locs, edges, labels, clocks("x", "y"), new Clocks(), l0);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new KronosAutomataWriter(out).write(ta);
    TimedAutomata back = new KronosParser(text(out.toString())).Automata();

    assertSameAutomaton(ta, back);
    // A location named by goto before its state block is that block's location.
    Edge toOne = (Edge) back.getEdges().getEdges(back.getInitialLocation()).iterator().next();
    // The destination must be the very object stored for location 1, not a second location with
    // the same id.
    assertTrue(toOne.getDestination() == back.getLocations().get("1"));
  }

  @Test
  public void zallazaWriterOutputParsesBackToTheSameAutomaton() throws Exception {
    // In the ZallaZa text commit is declared as a bool and u as a clock marked (1); a guard
    // commit=0 comes out as ~commit, a reset of commit as commit:=false, and a clock in the edge's
    // second clock set as u:=1.
    Clock x = new Clock("x"), commit = new Clock("commit");
    Location l0 = new Location("0", new Comparison(new Clock("u"), "<=", 0));
    Location l1 = new Location("1");
    Locations locs = new Locations();
    locs.add(l0); locs.add(l1);
    Label a = new Label("a"), b = new Label("b");
    Edges edges = new Edges();
    edges.add(new Edge(l1, a, new Conjunction(new Comparison(x, ">", 2),
        new Comparison(commit, "=", 0)), clocks("x", "commit"), clocks("u"), l0, "tag"));
    edges.add(new Edge(l0, b, new Disjunction(new Difference(x, commit, "<=", 4),
        ClockConstraint.TRUE), new Clocks(), clocks("x", "commit"), l1));
    TimedAutomata ta = new TimedAutomata(locs, edges, new Labels(Arrays.asList(a, b)),
        clocks("x", "commit", "u"), clocks("u"), l1);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ZallaZaAutomataWriter(out).write(ta);
    String written = out.toString();
    assertTrue(written, written.contains("commit (0): bool") && written.contains("u (1): clock"));
    // Either order of the x and commit resets is accepted.
    assertTrue(written, written.contains("x>2 /\\ ~commit] a x:=0 commit:=false u:=1 ,0)")
        || written.contains("x>2 /\\ ~commit] a commit:=false x:=0 u:=1 ,0)"));

    assertSameAutomaton(ta, new ZallaZaParser(text(written)).Automata());
  }

  @Test
  public void interfaceAndSpecGiveTheirGroupsNamesAndSets() throws Exception {
    // Each braced list is one group; getSetByElement returns the group holding a label, or null
    // when no group holds it, and the empty output group still counts toward the size.
    InputOutput io = new InputOutputParser(text("input: {a, b} {c}\noutput: {d} {}")).getIOInterface();
    assertEquals(2, io.getInputs().size());
    assertEquals(new HashSet(Arrays.asList(new Label("a"), new Label("b"))),
        io.getInputs().getSetByElement(new Label("a")));
    assertEquals(new HashSet(Arrays.asList(new Label("c"))),
        io.getInputs().getSetByElement(new Label("c")));
    assertEquals(2, io.getOutputs().size());
    assertTrue(io.getOutputs().getAllElements().contains(new Label("d")));
    assertNull(io.getOutputs().getSetByElement(new Label("a")));

    // Block and line comments are skipped, paths may hold ../ and -, each line pairs an automaton
    // with its interface, and the last braced line gives the composition sets, where member 2
    // finds the set {1, 2}.
    ParamSpec spec = new ParameterParser(text(
        "/* observer */ obs.tg obs.io\n../m/server-1.tg server.io // a comment\n"
        + "2.aut 2.io\n{1, 2} {0}\n")).getParam();
    assertEquals(new Vector(Arrays.asList("obs.tg", "../m/server-1.tg", "2.aut")), spec.getAutNames());
    assertEquals(new Vector(Arrays.asList("obs.io", "server.io", "2.io")), spec.getInputOutputNames());
    assertEquals(new HashSet(Arrays.asList(new Integer(1), new Integer(2))),
        spec.getCompositionSets().getSetByElement(new Integer(2)));
    assertEquals(2, spec.getCompositionSets().size());
  }

  @Test
  public void malformedFilesRaiseTheirPackagesParseException() {
    // Each input breaks one rule: a state without invar:, a clock name with @, a guard cut off
    // after <, an unclosed brace, and a set ending in a comma.
    assertThrows(ParseException.class,
        () -> new KronosParser(text("#states 1 #trans 0 #clocks 0 state: 0 trans:")).Automata());
    assertThrows(ParseException.class,
        () -> new KronosParser(text("#states 1 #trans 0 #clocks 1 x@")).Automata());
    assertThrows(ParseException.class,
        () -> new ZallaZaParser(text("des(0,1,1) (0,[x<] a ,0)")).Automata());
    assertThrows(ta.ioTA.ioParsers.ParseException.class,
        () -> new InputOutputParser(text("input: {a output: {b}")).getIOInterface());
    assertThrows(parameters.ParseException.class,
        () -> new ParameterParser(text("obs.tg obs.io {1,}")).getParam());
  }
}
