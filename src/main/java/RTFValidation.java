/*
 * Checks an RTF template by running it through the XDO RTFProcessor, which writes tmp.xsl, while
 * XDO's own log is captured in validation.txt. main reads the template path and a working
 * directory from the command line and builds every file path under that directory. It then clears
 * earlier results, makes sure the log and tmp folders exist and copies the template to tmp.rtf
 * before converting it. ReturnFile records the outcome as "0" or "1", and TBLogger collects
 * progress messages and stack traces.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import oracle.apps.xdo.common.log.Logger;
import oracle.apps.xdo.common.log.XDOLogImpl;
import oracle.apps.xdo.template.RTFProcessor;

public class RTFValidation {
  // log Level
  private int mCurrentLogLevel = 5;      // default 5

  // output File
  public static final String mOutTxtFileName = "validation.txt";

  // temporary file name
  public static final String mTmpRTFFileName = "tmp.rtf";
  public static final String mTmpXSLFileName = "tmp.xsl";

  // get file object name
  public File mInTemplateFile = null;
  public File mTmpRTFFile = null;
  public File mTmpXSLFile = null;
  public File mOutFile = null;

  // set log & tmp directory name
  private static String mLogDir = "/log/";
  private static String mTmpDir = "/tmp/";

  // TBLogger
  private TBLogger mLg;

  // current directory
  public String mCurrentDirPath = "";

  protected ReturnFile mRf;

  public static void main(String args[]) {
    RTFValidation mRV = new RTFValidation();
    // args[0] is the template and args[1] is the working directory; with fewer than two arguments
    // this throws ArrayIndexOutOfBoundsException before any file is touched.
    mRV.mInTemplateFile = new File(args[0]);
    mRV.mCurrentDirPath = args[1];

    // With args[1] = "C:/work" the three paths become C:/work/tmp/validation.txt,
    // C:/work/tmp/tmp.rtf and C:/work/tmp/tmp.xsl, because the directory string is joined exactly
    // as given.
    mRV.mOutFile = new File(mRV.mCurrentDirPath + mTmpDir, mOutTxtFileName);
    mRV.mTmpRTFFile = new File(mRV.mCurrentDirPath + mTmpDir + mTmpRTFFileName);
    mRV.mTmpXSLFile = new File(mRV.mCurrentDirPath + mTmpDir, mTmpXSLFileName);

    mRV.mLg = new TBLogger(mRV.mCurrentDirPath);
    mRV.mLg.setLogs();

    mRV.mRf = new ReturnFile(mRV.mCurrentDirPath);
    // The _e marker is written before the old result is removed, so it exists even when a later
    // step exits; each setup failure below writes "1" and exits with status 1.
    mRV.mRf.createReturnFileE();
    if (!mRV.mRf.deleteReturnFile() ) {             // delete before running
      mRV.mLg.println("Return File delete failed.");
      mRV.mLg.closeLogs();
      mRV.mRf.createReturnFile(false);
      System.exit(1);
    }

    if (mRV.mOutFile.exists())
      if (! mRV.mOutFile.delete()) {
        mRV.mLg.println("Validation File delete failed.");
        mRV.mLg.closeLogs();
        mRV.mRf.createReturnFile(false);
        System.exit(1);
      }

    if (!mRV.createDirs()) {                // create dirs
      mRV.mLg.closeLogs();
      mRV.mRf.createReturnFile(false);
      System.exit(1);
    }

    mRV.copyFiles(mRV.mInTemplateFile, mRV.mTmpRTFFile);

    // The result file gets "0" only when the conversion returns without an exception, and the
    // process exits with 0 in both cases.
    if (mRV.runRTFValidation() )                 // run RTF validation
      mRV.mRf.createReturnFile(true);
    else
      mRV.mRf.createReturnFile(false);

    mRV.mLg.closeLogs();

    System.exit(0);

  }

  private boolean runRTFValidation() {
    try {
      mLg.println("Run XDO Start");
      java.util.Date now = new java.util.Date();
      java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance();
      mLg.println(df.format(now));

      XDOLogImpl fileLog = new XDOLogImpl();
      FileOutputStream fos = new FileOutputStream(mOutFile);

      fileLog.setDestination(fos);
      // XDO's global Logger is pointed at this stream, so its messages land in validation.txt.
      Logger.setLog(fileLog);
      Logger.setLevel(mCurrentLogLevel);

      RTFProcessor rProcessor = new RTFProcessor(mInTemplateFile.getAbsolutePath());
      rProcessor.setOutput(mTmpXSLFile.getAbsolutePath());
      rProcessor.process();

      mLg.println("Run XDO end");
      
      fos.flush();
      fos.close();
      return true;
        

    } catch (Exception e) {
      // The trace goes to the rtfvalidation.log writer, and returning false makes main record "1".
      e.printStackTrace(mLg.getLogWriter());
      return false;
    }
  }

  private boolean createDirs() {
    boolean ret = true;
    File logDir = new File(mCurrentDirPath + mLogDir);
    File tmpDir = new File(mCurrentDirPath + mTmpDir);

    // mkdir creates only one level, so the working directory must already exist; if creation
    // fails, the message goes to standard out and main exits.
    if (!logDir.exists())
      if ( !logDir.mkdir() ) {
        ret = false;
        System.out.println("Log Dir creations failed");
      }

    if (!tmpDir.exists())
      if ( !tmpDir.mkdir() ) {
        ret = false;
        System.out.println("Tmp Dir creations failed");
      }
    return ret;
  }

  private void copyFiles(File in, File out){
    try {
      FileInputStream  fileInputStream  = new FileInputStream(in);
      FileOutputStream fileOutputStream = new FileOutputStream(out);
      byte[] buf = new byte[256];

      int len;
      // The loop copies 256-byte chunks until read returns -1; errors are only logged, so main
      // goes on to the conversion either way.
      while ((len = fileInputStream.read(buf)) != -1){
        fileOutputStream.write(buf, 0, len);
      }

      fileOutputStream.flush();
      fileOutputStream.close();
      fileInputStream.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace(mLg.getLogWriter());
    } catch (IOException e) {
      e.printStackTrace(mLg.getLogWriter());
    }
 }
}
