/*
 * Sends progress messages and stack traces to log/rtfvalidation.log under a working directory, and
 * uses standard output until setLogs opens that file. The constructor deletes the previous log,
 * setLogs creates the log folder and swaps in the file writer, and closeLogs closes whichever
 * writer is current. showLogFile opens the log through the Windows shell and then ends the
 * process.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class TBLogger {
  private String mCurrentDirPath = "";

  public File mLogFile = null;
  /**
   * This fallback writer has no autoflush, so lines written before setLogs appear on System.out
   * only after a flush or close.
   */
  private PrintWriter mSystemLog = new PrintWriter(System.out);



  public TBLogger(String path) {
    mCurrentDirPath = path;
    deleteLogs();
  }

  public String getLogFileName() {
    return (getLogDirName() + "/rtfvalidation.log");
  }

  private String getLogDirName() {
    return( mCurrentDirPath + "/log" );
  }

  private boolean createDirs() {
    boolean ret = true;
    File logDir = new File(getLogDirName());

    if (!logDir.exists())
      if ( !logDir.mkdir() ) {
        ret = false;
        System.out.println("Log Dir creations failed");
      }
    return ret;
  }

  public void setLogs() {
    createDirs();
    File logFile = new File(getLogFileName());

    try {
      // With autoflush on, each println reaches the file at once; if the open fails, the earlier
      // writer stays in use.
      mSystemLog = new PrintWriter(
            new OutputStreamWriter(
            new FileOutputStream(logFile), "UTF-8"), true);

    } catch (IOException e) {
      e.printStackTrace(System.err);
    }
  }

  public void println(String str){
    mSystemLog.println(str);
  }
  public void println(Object obj){
    mSystemLog.println(obj);
  }
  public void closeLogs() {
    mSystemLog.close();
  }
  private void deleteLogs() {
      File logFile = new File(getLogFileName());
      if (logFile.exists() )
        logFile.delete();
  }

  public PrintWriter getLogWriter() {
    return mSystemLog;
  }

  public void showLogFile() {
    closeLogs();
    // The FOR loop turns the path into its short form with %~sa, so that START can open it in the
    // associated program.
    String cmd = "cmd.exe /C FOR %a In (\""+ getLogFileName() +"\") DO START %~sa";

    // Run command
    runCmd(cmd);

    System.exit(0);
  }

  public void runCmd(String cmd) {
  // Drain the standard output of the process
    try {
      Process prc = Runtime.getRuntime().exec(cmd);

      InputStream is = prc.getInputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(is));

      String line;
      // The loop reads until null, which waits until the process closes its output; the lines are
      // discarded and any error is ignored.
      while ( (line = br.readLine()) != null) {
      }

    } catch (Exception exc) {
    }
  }
}
