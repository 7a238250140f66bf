/*
 * Runs IxnoBex with -talvitec, and TALVITECTranslator, on the copied examples and checks the
 * single .xta file that each writes. The IxnoBex output has committed locations, a SLEEP start and
 * broadcast channels; the translator writes the automata of the spec without any of these.
 */
package talvitec;

import static ixnobex.Fixture.read;
import static ixnobex.Fixture.run;
import static ixnobex.Fixture.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import ixnobex.Fixture;
import ixnobex.IxnoBex;

public class TALVITECTest {

  @Before
  public void setUp() throws Exception {
    Fixture.examples();
  }

  @Test
  public void ixnobexWritesTheTransformedSystemAsOneFile() throws Exception {
    // The whole system goes into one file named after the spec.
    String out = run(IxnoBex.class, "-talvitec", "system.esp");
    assertTrue(out, out.contains("Grabando system.xta\nFin"));
    String xta = read("system.xta");
    assertTrue(xta, xta.startsWith("chan ") && xta.contains("\nbroadcast chan "));
    // The observer broadcasts the disable and enable of the server from committed locations.
    assertTrue(xta, xta.contains("process obs {\nclock z;\nstate L0,L1,L2,L3;\ncommit L2,L3;\ninit L0;"));
    // The server starts in SLEEP and keeps its invariant on L1.
    assertTrue(xta, xta.contains("process server {\nclock x;\nstate L0,L1{x<=5},L2,SLEEP;\ninit SLEEP;"));
    // Leaving SLEEP receives on a B__E_ channel and resets x.
    assertTrue(xta, xta.contains("SLEEP -> L1 {sync B__E_1_to1?;assign x:=0; }"));
    assertTrue(xta, xta.endsWith("\nsystem obs,server,worker;\n"));

    // The first run wrote into the working directory, so it is emptied again before the check of
    // -d.
    Fixture.examples();
    new File("out").mkdir();
    run(IxnoBex.class, "-r", "-d", "out", "-talvitec", "system.esp");
    assertTrue(new File("out/system.xta").exists());
    // Only system.xta is written, and only into out: no obs.tg appears there and no system.xta in
    // the working directory.
    assertFalse(new File("out/obs.tg").exists() || new File("system.xta").exists());
  }

  @Test
  public void translatorWritesTheAutomataOfTheSpecAsTheyAre() throws Exception {
    new File("out").mkdir();
    // The output directory is the first argument here, not an option.
    String out = run(TALVITECTranslator.class, "out", "system.esp");
    assertTrue(out, out.endsWith("Grabando out/system.xta\n"));
    String xta = read("out/system.xta");
    assertTrue(xta, xta.startsWith("chan ") && !xta.contains("B_") && !xta.contains("commit"));
    // Channels are named after the receiving component and the label, as server_req for the req
    // that the server receives.
    assertTrue(xta, xta.contains("L0 -> L1 {sync server_req!;assign z:=0; }"));
    assertTrue(xta, xta.contains("L1 -> L2 {guard x>=2;sync worker_work!; }"));

    // A location 0 with no edge leaves no comma before the first transition.
    write("sink.tg", "#states 2 #trans 1 #clocks 0 state: 0 invar: true trans:"
        + " state: 1 invar: true trans: true => work ; RESET{} ; goto 0\n");
    write("sink.io", "input: {work} output:\n");
    // sink takes the place of worker and receives work from the server.
    write("sink.esp", "obs.tg obs.io\nserver.tg server.io\nsink.tg sink.io\n");
    run(TALVITECTranslator.class, "out", "sink.esp");
    xta = read("out/sink.xta");
    assertTrue(xta, xta.contains("process sink {\nstate L0,L1;\ninit L0;\ntrans \nL1 -> L0 {sync sink_work?; }\n;\n}"));

    Fixture.examples();
    // A spec line with a .tg name and no .io file.
    write("bad.esp", "obs.tg\n");
    out = run(TALVITECTranslator.class, "out", "bad.esp");
    assertTrue(out, out.startsWith("Hay un problema con el formato del archivo:bad.esp\nError:"));
  }
}
