/*
 * JSpinner whose getValue first commits any typed text, so reads reflect the editor's contents;
 * invalid text surfaces as a RuntimeException wrapping the parse failure.
 */
package com.calnovio.ajl.gui;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class Spinner extends JSpinner {

    @Override
    public Object getValue() {
        try {
            this.commitEdit();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return super.getValue();
    }

    public Spinner(SpinnerModel model) {
        super(model);
    }

    public Spinner() {
        super(new SpinnerNumberModel());
    }

    /**
     * Commits the edit as a side effect, and returns false on a ParseException instead of
     * throwing.
     */
    public boolean isValidValue() {
        try {
            commitEdit();
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }
}
