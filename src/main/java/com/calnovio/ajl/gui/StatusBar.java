/*
 * A horizontal panel used as a status bar. Its builder methods add buttons and labels through
 * StatusBarFactory and return this bar so calls can chain. horizontalGlue inserts SpecialGlue
 * fillers whose widths are recomputed on each resize so that they share the width the other
 * children leave free. Named children are registered in the window context when added and
 * unregistered when removed. The window context and path must therefore be set before remove or
 * get is called.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JPanel;

public class StatusBar extends JPanel implements HasWindowContext, ComponentListener, EventProducer {

	/**
	 * Stays null until the first setProperty, and getProperty treats that as having no values.
	 */
	Map<String,Object> properties;
	WindowContext windowContext;
	private String path;
	private String eventScript;
	/**
	 * Sum of the preferred widths of the non-filler children. The builder methods reset it to 0,
	 * and componentResized and getGlueSize recompute it when glue exists.
	 */
	int nonFillerWidth;
	/**
	 * The fillers added by horizontalGlue; their count is the divisor when the free width is
	 * shared out.
	 */
	List<Box.Filler> glue = new ArrayList<Box.Filler>();
	public StatusBar() {



	}
	public StatusBar(String name) {
		super();
		this.setName(name);
	}




	public StatusBar button(String propName,String text) {
		nonFillerWidth = 0;
		return (StatusBar) StatusBarFactory.newButton(this, propName, text);
	}
	public StatusBar button(String propName,String name, String text) {
		nonFillerWidth = 0;
		return (StatusBar) StatusBarFactory.newButton(this, name, text);
	}
	public StatusBar button(String propName,int width) {
		nonFillerWidth = 0;
		return (StatusBar) StatusBarFactory.newButton(this, propName, width);
	}

	public StatusBar button(String propName,int width,int height) {
		nonFillerWidth = 0;
		return (StatusBar) StatusBarFactory.newButton(this, propName, new Dimension(width,height));
	}
	/**
	 * Named components are registered with navOnly under their own name before they are added.
	 */
	@Override
	public Component add(Component c) {

		if (c.getName() != null) {
			WidgetFactory.navOnly(this,c.getName(),c);
		}
		if (getComponentCount() <= 1) {
			return super.add(c);

		} else {
			return super.add(c); 
		}

	}
	@Override
	public void remove(Component c) {
		if (c.getName() != null) {
			// The context entry is removed even for the first two children, which stay in the bar;
			// this requires the window context to be set.
			windowContext.remove(path + "/" + c.getName());

		}

		// the first two components are never removed
		for (int i = 0; i < this.getComponentCount(); i++) {
			// Matching is by identity, and only a match at index 2 or later is removed. A
			// component that is not in the bar is simply skipped after its context entry is
			// dropped.
			if (getComponent(i) == c) {
				if (i > 1) {

					super.remove(getComponent(i));
					break;
				}

			}

		}


	}
	/**
	 * The label is built by StatusBarFactory.newLabel, which uses the given text as both its name
	 * and its displayed text.
	 */
	public StatusBar text(String text) {
		nonFillerWidth = 0;
		return (StatusBar) StatusBarFactory.newLabel(this, text);
	}

	/**
	 * The cast is unchecked, so the caller's target type decides the result; a mismatched type
	 * fails at the call site, and a missing key or absent map gives null.
	 */
	public <T> T getProperty(String key) {
		return (T) (properties == null ? null : properties.get(key));
	}
	public void setProperty(String key, Object value) {
		if (properties == null) {
			properties= new HashMap<String, Object>();
		}
		properties.put(key, value);
	}


	public void addComponent(String name, Object component) {
		// not needed
	}




	public WindowContext getWindowContext() {

		return windowContext;
	}



	public String path() {

		return path;
	}
	public void path(String path) {
		this.path = path;
	}

	public void setWindowContext(WindowContext windowContext) {

		this.windowContext = windowContext;
	}




	public StatusBar events(String eventScript) {

		this.eventScript = eventScript;
		return this;
	}

	public String events() {
		return eventScript;
	}

	public <T> T get(String key) {

		return windowContext.get(path + "/"+key);
	}
	/**
	 * Registers this bar as a listener on its own resizes, so that the filler widths follow the
	 * bar's width.
	 */
	public  StatusBar horizontalGlue() {
		this.addComponentListener(this);

		SpecialGlue glue = new SpecialGlue(this);
		this.glue.add(glue);
		add(glue);

		return this;
	}

	public void componentHidden(ComponentEvent arg0) {

	}
	public void componentMoved(ComponentEvent arg0) {

	}
	/**
	 * Each filler gets (bar width - non-filler width) / filler count - 5. Example: a bar 800 wide
	 * with 500 of non-filler width and two fillers gives 300 / 2 - 5 = 145 each. When there are no
	 * fillers, the previous nonFillerWidth is kept and the loop below does nothing.
	 */
	public void componentResized(ComponentEvent arg0) {
		int sBarWidth = this.getWidth();



		if (glue.size() > 0) {
			nonFillerWidth = 0;
			for (int i = 0; i < this.getComponentCount(); i++) {
				 Component component = this.getComponent(i);
				if (!(component instanceof Box.Filler)) {
					// The compound assignment truncates each double width to int as it adds it.
					nonFillerWidth += component.getPreferredSize().getWidth();
				}
			}
		}
		
		// share the remaining width evenly among the glue fillers
		if (sBarWidth > 0) {
			for (Box.Filler f : glue) {

				f.setPreferredSize(new Dimension( ((sBarWidth - nonFillerWidth)/glue.size()) -5,0));
			}
			// Laying out at once applies the new filler sizes without waiting for another
			// validation pass.
			getLayout().layoutContainer(this);


		}




	}
	/**
	 * Uses the same formula as componentResized with the current width. With no fillers, the
	 * division by glue.size() throws an ArithmeticException.
	 */
	public Dimension getGlueSize() {
		if (glue.size() > 0) {
			nonFillerWidth = 0;
			
			for (int i = 0; i < this.getComponentCount(); i++) {
				 Component component = this.getComponent(i);
				if (!(component instanceof Box.Filler)) {
					nonFillerWidth += component.getPreferredSize().getWidth();
				}
			}
		}
		
		return new Dimension( ((getWidth() - nonFillerWidth)/glue.size()) -5,0);
		
	}
	public void componentShown(ComponentEvent arg0) {

	}




}
