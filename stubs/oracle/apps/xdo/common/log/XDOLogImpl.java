// Stand-in for XDOLogImpl of the maker's XDO library, which no registry serves.
package oracle.apps.xdo.common.log;

import java.io.OutputStream;
import java.io.PrintStream;

public class XDOLogImpl {
  private PrintStream mOut = null;

  public void setDestination(OutputStream pOut) {
    mOut = new PrintStream(pOut, true);
  }

  // write the message as a line and flush it at once
  void log(String pMsg) {
    if (mOut != null)
      mOut.println(pMsg);
  }
}
