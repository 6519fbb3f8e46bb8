/*
 * JSP tag that writes a red asterisk once for each entry of the _errors list, looked up in any JSP
 * scope, whose field equals the tag's name attribute. Nothing is written when the list is absent.
 */
package com.calnovio.ajl.servlet;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class Bug extends SimpleTagSupport {

    /**
     * Defaults to empty, so without a name attribute only errors with an empty field match.
     */
    private String name = "";

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        List<Error> errors = (List<Error>) getJspContext().findAttribute("_errors");
        if (errors != null) {
        System.out.println("found errors looking for: " + name);
            for( Error e : errors ) {
                if ( name.equals( e.field )) {
                    System.out.println("found an error for field: " + name);
                    getJspContext().getOut().write("<font color='red'><b>*</b>&nbsp;</font>");
                }
            }
        }
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
