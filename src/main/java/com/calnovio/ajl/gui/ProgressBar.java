/*
 * Plain JProgressBar; the two-argument form sets its minimum and maximum.
 */
package com.calnovio.ajl.gui;

import javax.swing.JProgressBar;

public class ProgressBar extends JProgressBar {

	public ProgressBar() {
		super();
	}

	public ProgressBar(int min, int max) {
		super(min, max);
	}
}
