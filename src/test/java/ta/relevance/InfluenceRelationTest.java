/*
 * Builds three small two-location automata from Kronos text and asks, of both InfluenceRelation
 * and InfluenceRelationV2, whether clock x of the third is influenced in the cases below.
 */
package ta.relevance;

import static ixnobex.Fixture.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import ta.Clock;
import ta.ioTA.IOTimedAutomata;
import ta.ioTA.ioParsers.InputOutputParser;
import ta.parsers.KronosParser;

public class InfluenceRelationTest {

  /**
   * Location 0 gets the given edges and location 1 none; clocks is the #clocks count followed by
   * the clock names.
   */
  static IOTimedAutomata automaton(String clocks, String trans, String io) throws Exception {
    return new IOTimedAutomata(
        new KronosParser(text("#states 2 #trans 2 #clocks " + clocks
            + " state: 0 invar: true trans: " + trans + " state: 1 invar: true trans:")).Automata(),
        new InputOutputParser(text(io)).getIOInterface());
  }

  static boolean influencesClock(boolean v2, String bTrans) throws Exception {
    Vector tAs = new Vector();
    tAs.add(automaton("0", "", "input: output:"));
    // A takes a and b, one input group, and c, another, from its only location.
    tAs.add(automaton("0", "true => a ; RESET{} ; goto 0 true => b ; RESET{} ; goto 0"
        + " true => c ; RESET{} ; goto 0", "input: {a, b} {c} output:"));
    // B sends a, b and c, each in a group of its own, and has the clock x; its edges to location 1
    // are what each case varies.
    tAs.add(automaton("1 x", bTrans, "input: output: {a} {b} {c}"));
    // The same question is put to either class, so both must give the same answers.
    InfluenceRelation rel = v2 ? new InfluenceRelationV2(tAs, new ta.util.MultiSet())
        : new InfluenceRelation(tAs, new ta.util.MultiSet());
    return rel.inf("0", 1, 2, new Clock("x"));
  }

  @Test
  public void inputGroupInfluencesAClockThatOneLabelResetsAndAnotherDoesNot() throws Exception {
    for (int v = 0; v < 2; v++) {
      // a resets x and b does not, so the answer is true; when both reset x, it is false.
      assertTrue(influencesClock(v == 1, "true => a ; RESET{x} ; goto 1 true => b ; RESET{} ; goto 1"));
      assertFalse(influencesClock(v == 1, "true => a ; RESET{x} ; goto 1 true => b ; RESET{x} ; goto 1"));
      // c, of another group, does not undo the pair a, b found before it.
      assertTrue(influencesClock(v == 1, "true => a ; RESET{x} ; goto 1 true => b ; RESET{} ; goto 1"
          + " true => c ; RESET{} ; goto 1"));
    }
  }
}
