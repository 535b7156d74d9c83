/*
 * Tests a command-line RTF template checker by running it in a separate JVM and then reading the
 * files it leaves under a fresh temporary folder. Those files are a return-code file, the
 * generated XSL, a copy of the RTF, a validation report and a log. The run helper builds the java
 * command from the current JVM's home and class path, so the child sees the same classes. The test
 * class's own main also serves as the child for the log-viewer test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTFValidationTest {
  /**
   * mTemplate opens a for-each block and leaves both that block and the outer RTF group open.
   * mValid adds the end tag and the final brace, while unclosedBlockFails adds only the brace.
   */
  private static final String mTemplate = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}\n"
      + "\\pard <?for-each:ROW?>\\par\n\\pard {\\b <?NAME?>} costs <?PRICE?>\\par\n";
  private static final String mValid = mTemplate + "\\pard <?end for-each?>\\par\n}\n";

  @Rule
  public TemporaryFolder mDir = new TemporaryFolder();

  // runs the main class pArgs[0] in a child JVM, with pPath leading PATH when given, and returns its exit code
  private int run(String pPath, String... pArgs) throws Exception {
    // Three leading slots hold the java binary, -cp and the class path, and the arguments are
    // copied from index 3; three arguments give an array of six.
    String[] cmd = new String[pArgs.length + 3];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    System.arraycopy(pArgs, 0, cmd, 3, pArgs.length);
    ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
    // Putting pPath first makes a program placed there, such as the fake cmd.exe, win over any
    // program of the same name later on PATH.
    if (pPath != null)
      pb.environment().put("PATH", pPath + File.pathSeparator + System.getenv("PATH"));
    return pb.start().waitFor();
  }

  private String path(String pName) {
    return new File(mDir.getRoot(), pName).getPath();
  }

  private String read(String pName) throws Exception {
    return new String(Files.readAllBytes(new File(path(pName)).toPath()), "UTF-8");
  }

  private File write(String pName, String pText) throws Exception {
    File f = new File(path(pName));
    // mkdirs lets nested names such as tmp/validation.txt/keep create their folders first.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void validTemplateConverts() throws Exception {
    write("in.rtf", mValid);
    assertEquals(0, run(null, "RTFValidation", path("in.rtf"), path("")));
    assertEquals("0", read("tmp/RunRTFValidation_ret.txt").trim());
    String xsl = read("tmp/tmp.xsl");
    assertTrue(xsl, xsl.contains("<xsl:for-each select=\"ROW\">"));
    assertTrue(xsl, xsl.contains("<xsl:value-of select=\"NAME\"/> costs <xsl:value-of select=\"PRICE\"/>"));
    assertTrue(xsl, xsl.contains("</xsl:for-each>"));
    assertEquals(read("in.rtf"), read("tmp/tmp.rtf"));
  }

  @Test
  public void unclosedBlockFails() throws Exception {
    write("in.rtf", mTemplate + "}\n");
    // A failed check still exits with 0 here; the failure shows only as 1 in the return-code file
    // and in the report.
    assertEquals(0, run(null, "RTFValidation", path("in.rtf"), path("")));
    assertEquals("1", read("tmp/RunRTFValidation_ret.txt").trim());
    assertTrue(read("tmp/validation.txt").contains("<?for-each:ROW?> is never closed"));
    String log = read("log/rtfvalidation.log");
    assertTrue(log, log.contains("is never closed") && log.contains("at RTFValidation.main"));
  }

  @Test
  public void undeletableValidationFileStops() throws Exception {
    write("in.rtf", mValid);
    // Writing a file inside tmp/validation.txt makes that name a non-empty directory, which the
    // child then cannot delete, and the child must exit with 1.
    write("tmp/validation.txt/keep", "");
    assertEquals(1, run(null, "RTFValidation", path("in.rtf"), path("")));
    assertEquals("1", read("tmp/RunRTFValidation_ret.txt").trim());
  }

  @Test
  public void showLogFileOpensLog() throws Exception {
    // The fake cmd.exe is a shell script that writes its arguments to args.txt, so this test needs
    // a Unix-style shell.
    write("bin/cmd.exe", "#!/bin/sh\necho \"$@\" > " + path("args.txt") + "\n").setExecutable(true);
    assertEquals(0, run(path("bin"), "RTFValidationTest", path("")));
    assertTrue(read("args.txt").contains("(\"" + path("log/rtfvalidation.log") + "\")"));
    assertTrue(read("log/rtfvalidation.log").contains("shown line"));
  }

  // the child of showLogFileOpensLog
  public static void main(String[] args) {
    // args[0] is the temporary root passed in by showLogFileOpensLog.
    TBLogger lg = new TBLogger(args[0]);
    lg.setLogs();
    lg.println("shown line");
    lg.showLogFile();
  }
}
