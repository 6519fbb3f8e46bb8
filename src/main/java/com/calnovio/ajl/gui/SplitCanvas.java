package com.calnovio.ajl.gui;

/**
 * A Layout that holds two components side by side.
 */
public interface SplitCanvas extends Layout {
}
