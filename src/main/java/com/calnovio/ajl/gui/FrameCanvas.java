package com.calnovio.ajl.gui;

/**
 * A Canvas that is a top-level frame.
 */
public interface FrameCanvas extends Canvas {
}
