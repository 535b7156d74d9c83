// Stand-in for Logger of the maker's XDO library, which no registry serves.
package oracle.apps.xdo.common.log;

public class Logger {
  private static XDOLogImpl mLog = null;
  private static int mLevel = 0;

  public static void setLog(XDOLogImpl pLog) {
    mLog = pLog;
  }

  public static void setLevel(int pLevel) {
    mLevel = pLevel;
  }

  // write the message when its level is at or above the level set
  public static void log(String pMsg, int pLevel) {
    if (mLog != null && pLevel >= mLevel)
      mLog.log(pMsg);
  }
}
