package ixnobex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ta.Label;
import ta.TimedAutomata;
import ta.parsers.KronosParser;
import ta.parsers.ZallaZaParser;
import ta.relevance.InfluenceRelation;
import ta.relevance.Relevance;

/**
 * Test helper. The tests run in the working directory that pom.xml gives surefire; the tools read
 * the files named in a spec relative to it, as from examples/ in the README.
 */
public class Fixture {

  /** Empties the working directory and copies examples/ into it. */
  public static void examples() throws Exception {
    File dir = new File(System.getProperty("user.dir"));
    if (!dir.getName().equals("test-run")) throw new IllegalStateException("not in target/test-run");
    for (File f : dir.listFiles()) delete(f);
    File examples = new File(System.getProperty("basedir"), "examples");
    for (File f : examples.listFiles())
      Files.copy(f.toPath(), new File(f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Puts back the static state that a run of a tool leaves set, as a new JVM would have it. */
  private static void reset() throws Exception {
    set(IxnoBex.class, "outputDirectory", "");
    set(IxnoBex.class, "generateAutomatas", true);
    set(IxnoBex.class, "debugMode", false);
    set(IxnoBex.class, "generateTalvitec", false);
    set(IxnoBex.class, "generateZallaZa", false);
    set(IxnoBex.class, "evolucion", 1);
    Label.setUppercase(false);
    Relevance.debugMode = false;
    InfluenceRelation.setDebugMode(false);
  }

  /** Runs a tool's main in this JVM, as in a JVM of its own, and returns what it printed. */
  public static String run(Class tool, String... args) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    reset();
    try {
      tool.getMethod("main", String[].class).invoke(null, (Object) args);
    } finally {
      System.setOut(old);
      reset();
    }
    return buffer.toString();
  }

  /** Runs a tool in a JVM of its own, for the paths that call System.exit. */
  public static String exec(String... args) throws Exception {
    String[] command = new String[args.length + 3];
    command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    command[1] = "-cp";
    command[2] = new File(System.getProperty("basedir"), "target/classes").getPath();
    System.arraycopy(args, 0, command, 3, args.length);
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(readAll(p.getInputStream()));
    return out + "exit " + p.waitFor();
  }

  /** Reads an automaton as the tools do: ZallaZa for ".aut", Kronos for anything else. */
  public static TimedAutomata parse(String file) throws Exception {
    FileInputStream in = new FileInputStream(file);
    if (file.endsWith(".aut")) return new ZallaZaParser(in).Automata();
    return new KronosParser(in).Automata();
  }

  public static InputStream text(String s) {
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
  }

  public static String read(String file) throws Exception {
    return new String(Files.readAllBytes(new File(file).toPath()));
  }

  public static void write(String file, String text) throws Exception {
    Files.write(new File(file).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
    return out.toByteArray();
  }

  private static void delete(File f) {
    if (f.isDirectory()) for (File c : f.listFiles()) delete(c);
    f.delete();
  }

  private static Field field(Class c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  private static void set(Class c, String name, Object value) throws Exception {
    field(c, name).set(null, value);
  }
}
