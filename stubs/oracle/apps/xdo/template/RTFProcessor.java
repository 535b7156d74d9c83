// Stand-in for RTFProcessor of the maker's XDO library, which no registry serves:
// converts the <?...?> tags of an RTF template into an XSL stylesheet.
package oracle.apps.xdo.template;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import oracle.apps.xdo.common.log.Logger;

public class RTFProcessor {
  private static final Pattern mTag = Pattern.compile("<\\?(.*?)\\?>", Pattern.DOTALL);

  private String mTemplatePath;
  private String mOutputPath;

  public RTFProcessor(String pTemplatePath) {
    mTemplatePath = pTemplatePath;
  }

  public void setOutput(String pOutputPath) {
    mOutputPath = pOutputPath;
  }

  public void process() throws Exception {
    byte[] rtf = Files.readAllBytes(Paths.get(mTemplatePath));
    String raw = new String(rtf, "ISO-8859-1");
    if (!raw.startsWith("{\\rtf"))
      fail("Template is not an RTF file: " + mTemplatePath);
    int depth = 0;
    for (int i = 0; i < raw.length() && depth >= 0; i++) {
      char c = raw.charAt(i);
      if (c == '\\')
        i++;
      else if (c == '{')
        depth++;
      else if (c == '}')
        depth--;
    }
    if (depth != 0)
      fail("Braces of the RTF template do not balance: " + mTemplatePath);

    RTFEditorKit kit = new RTFEditorKit();
    Document doc = kit.createDefaultDocument();
    kit.read(new ByteArrayInputStream(rtf), doc, 0);
    String text = doc.getText(0, doc.getLength());

    StringBuilder xsl = new StringBuilder();
    Deque<String> open = new ArrayDeque<String>();
    Matcher m = mTag.matcher(text);
    int last = 0;
    while (m.find()) {
      xsl.append(escape(text.substring(last, m.start())));
      last = m.end();
      String tag = m.group(1).trim();
      if (tag.startsWith("for-each:")) {
        open.push(tag);
        xsl.append("<xsl:for-each select=\"" + escape(tag.substring(9)) + "\">");
      } else if (tag.startsWith("if:")) {
        open.push(tag);
        xsl.append("<xsl:if test=\"" + escape(tag.substring(3)) + "\">");
      } else if (tag.equals("end for-each") || tag.equals("end if")) {
        String kind = tag.substring(4);
        if (open.isEmpty() || !open.peek().startsWith(kind + ":"))
          fail("<?" + tag + "?> has no open " + kind + " block");
        open.pop();
        xsl.append("</xsl:" + kind + ">");
      } else {
        xsl.append("<xsl:value-of select=\"" + escape(tag) + "\"/>");
      }
      Logger.log("Converted <?" + tag + "?>", 1);
    }
    if (!open.isEmpty())
      fail("<?" + open.peek() + "?> is never closed");
    xsl.append(escape(text.substring(last)));

    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(mOutputPath), "UTF-8"));
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    out.println("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
    out.println("<xsl:template match=\"/\">" + xsl + "</xsl:template>");
    out.println("</xsl:stylesheet>");
    out.close();
  }

  private static String escape(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static void fail(String pMsg) throws Exception {
    Logger.log(pMsg, 5);
    throw new Exception(pMsg);
  }
}
