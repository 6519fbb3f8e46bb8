package com.calnovio.editor;

import com.calnovio.ajl.gui.Editor;

/**
 * STAND-IN for the editor component of a separate product that this project can't have: a
 * plain text pane for the given mode ("sql"), with no highlighting. It is an Editor, so an
 * SQLLoggingDB can log into it.
 */
public class AjlEditor extends Editor {

	public AjlEditor(String mode) {
	}
}
