/*
 * Writes one-line UTF-8 status files into the tmp folder of a working directory, with "0" for
 * success and "1" for failure. The plain file holds the validation result and can be deleted
 * before a run, while the _e file is always written with "0". Every write first makes sure the tmp
 * folder exists.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ReturnFile {
  // return file names
  private static final String mReturnFileName = "RunRTFValidation_ret.txt";
  private static final String mReturnFileNameE = "RunRTFValidation_ret_e.txt";

  private String mCurrentDirPath = "";

  public File mReturnFile = null;

  public ReturnFile(String path) {
    mCurrentDirPath = path;
  }

  public boolean deleteReturnFile() {
    // A missing file counts as deleted, so this returns false only when an existing file could not
    // be removed.
    File retFile = new File( getReturnFilePath(mReturnFileName));
    if (retFile.exists() )
      if (!retFile.delete() )
        return false;

    return true;
  }

  private String getReturnFilePath(String pFile) {
    return (getTmpDirName() + pFile);
  }
  private String getTmpDirName() {
    return( mCurrentDirPath + "/tmp/" );
  }

  private boolean createDirs() {
    boolean ret = true;
    File tmpDir = new File(getTmpDirName());

    if (!tmpDir.exists() )
      if ( !tmpDir.mkdir() ) {
        ret = false;
      }
    return ret;
  }

  public void createReturnFileE(){
    createFile(mReturnFileNameE, true);
  }
  public void createReturnFile(boolean pRet){
    createFile(mReturnFileName, pRet);
  }

  private void createFile(String pFile, boolean pRet){
    // The result of creating the folder is ignored; if tmp is missing, the FileOutputStream throws
    // and the trace goes to System.err.
    createDirs();

    File retFile = new File(getReturnFilePath(pFile));
    try {
      PrintWriter retPw = new PrintWriter(
            new OutputStreamWriter(
            new FileOutputStream(retFile), "UTF-8"), true);
      if (pRet) {
        retPw.println("0");
      } else
        retPw.println("1");

      retPw.close();
    } catch (IOException e) {
      e.printStackTrace(System.err);
    }

  }

}
