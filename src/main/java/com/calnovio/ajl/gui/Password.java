/*
 * Subclasses JPasswordField without adding state; each constructor forwards its text, column count
 * or document to the matching superclass constructor.
 */
package com.calnovio.ajl.gui;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

public class Password extends JPasswordField {

    public Password() {
    }

    public Password(String txt) {
        super(txt);
    }

    public Password(int columns) {
        super(columns);
    }

    public Password(String text, int columns) {
        super(text, columns);
    }

    public Password(Document doc, String txt, int columns) {
        super(doc, txt, columns);
    }
}
