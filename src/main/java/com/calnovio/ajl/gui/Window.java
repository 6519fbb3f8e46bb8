package com.calnovio.ajl.gui;

/**
 * Marks a widget that can be shown and hidden like a window.
 */
public interface Window {
}
