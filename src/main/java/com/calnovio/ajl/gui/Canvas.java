package com.calnovio.ajl.gui;

/**
 * A window or panel: a Layout with events, properties and a BorderLayoutManager.
 */
public interface Canvas extends Layout, EventProducer, Multilayout {
}
