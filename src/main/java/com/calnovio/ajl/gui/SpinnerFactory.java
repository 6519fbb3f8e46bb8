/*
 * Builds named Swing spinners backed by a SpinnerNumberModel and gives each overload's spinner its
 * bounds. Only the width of the spinner's preferred size is replaced, so the height it computed
 * for itself is kept. The spinner is then handed to attach, and the Layout that attach returns is
 * passed back so the caller can chain further widget calls.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.SpinnerNumberModel;

public class SpinnerFactory extends WidgetFactory {


	/**
	 * Only a lower bound of zero is put on the model, and the current value is left as the spinner
	 * created it.
	 */
	static Layout newSpinner(Layout layout,String propName, int width) {
		Spinner spinner = new Spinner();
		spinner.setName(propName);
		((SpinnerNumberModel)spinner.getModel()).setMinimum(new Integer(0));
		Dimension d = spinner.getPreferredSize();
		d.width = width;
		spinner.setPreferredSize(d);
		return attach(layout,propName,spinner);
	}
	/**
	 * Example: min 1, max 10 and width 60 give a model bounded to 1..10 whose value starts at 1,
	 * shown 60 pixels wide.
	 */
	static Layout newSpinner(Layout layout,String propName, int min, int max, int width) {
		
		Spinner spinner = new Spinner();
		spinner.setName(propName);
		((SpinnerNumberModel)spinner.getModel()).setMinimum(new Integer(min));
		((SpinnerNumberModel)spinner.getModel()).setMaximum(new Integer(max));
		// starts at its minimum, so the value lies in the range
		spinner.setValue(new Integer(min));
		Dimension d = spinner.getPreferredSize();
		d.width = width;
		spinner.setPreferredSize(d);
		
		return attach(layout,propName,spinner);
	}

	/**
	 * Here the model has a lower bound but no upper bound, and the value is moved to that bound.
	 */
	static Layout newSpinner(Layout layout,String propName, int min, int width) {
		
		Spinner spinner = new Spinner();
		spinner.setName(propName);
		((SpinnerNumberModel)spinner.getModel()).setMinimum(new Integer(min));
		spinner.setValue(new Integer(min));
		Dimension d = spinner.getPreferredSize();
		d.width = width;
		spinner.setPreferredSize(d);
		
		return attach(layout,propName,spinner);
	}






}
