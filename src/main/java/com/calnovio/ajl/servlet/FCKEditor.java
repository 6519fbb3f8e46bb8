/*
 * JSP simple tag that writes either a hidden textarea or a script block that turns that textarea
 * into an FCKeditor when the page loads. Tag attributes reach the fields through the setters
 * before doTag runs, and doTag picks the branch from renderTextArea alone.
 */
package com.calnovio.ajl.servlet;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class FCKEditor  extends SimpleTagSupport 
{
	
	private String style = "fckeditor.css";
	
	private String script = "fckeditor.js";
	
	private String basePath = "FCKEditor/";
	
	private String textArea = "";
	
	private String height = "300";
	
	private String width = "500";
	
	private String highlight = null;
	private String renderTextArea = null;

	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();
		// Only the text "true", in any letter case, selects the textarea; null or any other value
		// writes the editor script, which targets the same textArea name.
		if(renderTextArea != null && renderTextArea.equalsIgnoreCase("true")) {
			getJspContext().getOut().write("<TEXTAREA style=\"display: none;\" " +
				"ID=\"" + this.textArea + "\" NAME=\"" + this.textArea + "\" ROWS=\"0\" COLS=\"0\"></TEXTAREA>");
		} else {
			getJspContext().getOut().write(getHeaderOutput());
		}
	}

	public void setStylesheet(String style) {
		this.style = style;
	}
	
	public void setScript(String script) {
		this.script = script;
	}

	public void setTextArea(String textArea) {
		this.textArea = textArea;
	}
	
	protected String getHeaderOutput() {
		// Height is written unquoted, so it must be a script number, while Width is quoted; the
		// defaults give Height = 300 and Width = '500', with the script loaded from
		// FCKEditor/fckeditor.js.
		String output =  "<script type=\"text/javascript\" src=\"" + this.basePath + this.script + "\"></script>\n" +
		"<script type=\"text/javascript\">\n" +
		"    window.onload = function() {\n" +
		"    var oFCKeditor = new FCKeditor( '"+this.textArea+"' ) ;\n" +
		"    oFCKeditor.BasePath = '" + this.basePath + "';\n" +
		"    oFCKeditor.Height = " + this.height + ";\n" +
		"    oFCKeditor.Width = '" + this.width + "';\n" +
		"    oFCKeditor.ReplaceTextarea() ; \n" ;
		// With a highlight id, the onload function also runs the syntax highlighter before it
		// closes, and an FCKeditor_OnComplete handler copies the element with id highlighted into
		// the editor.
		if(highlight != null) {
			output += 
		"    dp.SyntaxHighlighter.HighlightAll('" + this.highlight + "');\n" +
		"}\n" +
		"function FCKeditor_OnComplete( editorInstance )" +
		"\n{\n " +
			"editorInstance.SetHTML(document.getElementById('highlighted').innerHTML);\n" +
		" }\n" +
		"</script>";
		} else {
			output +=
		"  }\n " +
		"</script>";
		}
		return output;
	}
	
	public static void main(String[] args) {
		System.out.println((new FCKEditor()).getHeaderOutput());
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	public void setHeight(String height) {
		this.height = height;
		
	}
	
	public void setWidth(String width) {
		this.width = width; 
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}
	
	public void setRenderTextArea(String renderTextArea) {
		this.renderTextArea = renderTextArea;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}
}
