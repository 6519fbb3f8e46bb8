/*
 * Shows modal JOptionPane dialogs and returns the user's answer. popupConfirm builds a Yes/No
 * warning pane and searches the pane UI's accessible child panels for the button labelled "No".
 * Once the dialog opens or first gains focus, it makes that button the root pane's default and
 * focuses it. popupMessage and popupQuestion show information and text-input dialogs. Each blocks
 * in setVisible until the dialog closes, disposes it, then reads the pane's value; any failure
 * setting the window icon is ignored.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.accessibility.Accessible;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class OptionPaneHacks {

	public static boolean popupConfirm(Component parent, String title, String message) {
		return popupConfirm(parent, title, message, null);
	}

	public static boolean popupConfirm(Component parent, String title, String message, String icon) {
		JButton myButton = null;

		JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

		// find the "No" button so it can be made the default
		BasicOptionPaneUI ui = (BasicOptionPaneUI)pane.getUI();
		final int c = ui.getAccessibleChildrenCount(pane);

		for (int i = 0; i < c; i++) {
			Accessible k = ui.getAccessibleChild(pane, i);
			if (k instanceof JPanel) {
				JPanel panel = (JPanel)k;
				// Only panels whose name contains "buttonArea" are searched, except under
				// LF.isLeopard, where any named panel is.
				if (panel.getName() != null && (panel.getName().contains("buttonArea") || LF.isLeopard)) {
					Component[] components = panel.getComponents();
					for (Component x: components) {
						if (x instanceof JButton) {
							if ("No".equals(((JButton)x).getText())) {
								myButton = (JButton)x;
							}
						}
					}
				}
			}
		}

		// If no button's text is exactly "No", b is null and both listeners below do nothing.
		final JButton b = myButton;

		JDialog dialog = pane.createDialog(parent, title);
		if (icon != null)
			try { dialog.setIconImage(new ImageIcon(icon).getImage()); } catch(Throwable t) {}

		WindowAdapter w = new WindowAdapter() {
			boolean done = false;
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// done limits this handler to the first focus gain, while windowOpened applies the
				// default button every time it fires.
				if (!done && b != null) {
					JRootPane root = SwingUtilities.getRootPane(b);
					// Falls back to the dialog's own root pane when none is found from the button.
					if (root == null)
						root = dialog.getRootPane();
					if (root != null) {
						root.setDefaultButton(b);
						b.requestFocus();
					}
					done = true;
				}
			}
			@Override
			public void windowOpened(WindowEvent e) {
				if (b != null) {
					JRootPane root = SwingUtilities.getRootPane(b);
					if (root == null)
						root = dialog.getRootPane();
					if (root != null) {
						root.setDefaultButton(b);
						b.requestFocus();
					}
				}
			}
		};

		dialog.addWindowListener(w);
		dialog.addWindowFocusListener(w);
		dialog.setVisible(true);
		dialog.dispose();

		// Closing the window without choosing leaves a null value, which is read as false.
		Integer x = (Integer)pane.getValue();
		return x != null && JOptionPane.YES_OPTION == x.intValue();
	}

	public static void popupMessage(String title, String message, String icon) {
		JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		JDialog dialog = pane.createDialog(pane, title);
		try { dialog.setIconImage(new ImageIcon(icon).getImage()); } catch(Throwable t) {}
		dialog.setVisible(true);
		dialog.dispose();
	}

	public static String popupQuestion(String title,final String message, String initialValue, String icon) {
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, initialValue);
		// a text field holding initialValue
		pane.setWantsInput(true);
		pane.setInitialSelectionValue(initialValue);
		JDialog dialog = pane.createDialog(pane, title);
		try { dialog.setIconImage(new ImageIcon(icon).getImage()); } catch(Throwable t) {}
		dialog.setVisible(true);
		dialog.dispose();

		Integer x = (Integer)pane.getValue();
		String input = (String)pane.getInputValue();
		// YES_OPTION and OK_OPTION share a value, so this returns the typed text only on OK;
		// Cancel or closing the window gives null.
		return input != null && x != null && JOptionPane.YES_OPTION == x.intValue() ? input : null;
	}
}
