/*
 * A JSP simple tag that writes SyntaxHighlighter markup, choosing one of three outputs from the
 * attributes that were set. With script set, it emits the call that highlights the textarea. With
 * a stylesheet set, it links SyntaxHighlighter.css and the core script under dir, plus the brush
 * script for fileExt. Otherwise it emits a hidden textarea holding the escaped value, classed by
 * language, followed by an empty hidden div.
 */
package com.calnovio.ajl.servlet;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class Syntax extends SimpleTagSupport {

  private String script = null;
  private String textArea = "code";
  private String value;
  private String stylesheet;
  private String view = null;
  private String fileExt = "";
  private String dir = "";
  private String editScript = "shCore.js";
  private String viewScript = "shCore-view.js";

  @Override
  public void doTag() throws JspException, IOException {
    super.doTag();
    getJspContext().getOut().write(getOutput());
  }

  public void setDir(String dir) {
    // The slash is added here, so dir is given without a trailing one; with no setDir call, dir
    // stays empty and the paths are relative.
    this.dir = dir + "/";
  }

  public void setTextArea(String id) {
    this.textArea = id;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setScript(String script) {
    this.script = script;
  }

  public void setStylesheet(String stylesheet) {
    this.stylesheet = stylesheet;
  }

  /**
   * Branch order decides the output: script beats stylesheet, which beats the textarea. The
   * stylesheet branch assigns script, so a second call on the same instance takes the first
   * branch. It returns null when fileExt is set to null.
   */
  protected String getOutput() {
    String output = null;
    SyntaxBrushes.Brush brush;
    
    if(this.script != null) {
      //this is the javascript that is used to load the code in the text area
      output =
          "<script class=\"javascript\">\n"
              + "dp.SyntaxHighlighter.HighlightAll('" + textArea + "');\n"
              + "</script>\n";
    } else if(stylesheet != null && fileExt != null) {
      //this is used to render/view source
      script = view == null ? editScript: viewScript;
      // getBrushForFileExt falls back to the txt brush: fileExt "cpp" adds shBrushCpp.js, while an
      // unknown or empty extension adds shBrushAny.js.
      brush = SyntaxBrushes.getBrushForFileExt(this.fileExt);
      output = 
      "<link type=\"text/css\" rel=\"stylesheet\" href=\"" + this.dir + "SyntaxHighlighter.css\"></link>\n"
      +"<script class=\"javascript\" src=\"" + this.dir + script + "\"></script>\n";
      //conditionally add the brush
      if(brush != null) {
        output += "<script class=\"javascript\" src=\"" + this.dir + brush.brushName + "\"></script>\n";
      }

    } else if (textArea != null && fileExt != null){
      // The textarea class is the brush's language name, for example "cpp" for "h" and "any" for
      // the default empty extension.
      brush = SyntaxBrushes.getBrushForFileExt(this.fileExt);
      output = 
      "<TEXTAREA style=\"display: none;\" ID=\"" + textArea + "\" NAME=\"" + textArea + "\" class=\"" + ((brush != null)?brush.langName:"") + "\" ROWS=\"0\" COLS=\"0\">" + StringEscapeUtils.escapeHtml(value) + "</TEXTAREA>\n"
      + "<div  style=\"display: none;\" id=\"highlighted\"></div>";
    }
    return output;
  }
  
  /**
   * With no attributes set this takes the textarea branch, since textArea defaults to "code" and
   * fileExt to empty.
   */
  public static void main(String [] args){
    Syntax syntax = new Syntax();
    System.out.println(syntax.getOutput());
    
  }
  

  /**
   * view only has to be non-null to choose viewScript over editScript; its value is never read.
   */
  public void setView(String view) {
    this.view = view;
  }

  public void setFileExt(String fileExt) {
    this.fileExt = fileExt;
  }
}
