/*
 * A focus traversal policy driven by a fixed list of window-context paths. Components are resolved
 * through the canvas's window context. Moving forward takes the next path in the list and moving
 * back takes the previous one; both wrap at the ends and skip disabled components. The constructor
 * installs the policy on the canvas, which must be a Frame or a Dialog.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class TabOrder extends FocusTraversalPolicy {


	List<String> order = new ArrayList<String>();
	WindowContext context;
	public TabOrder(Canvas canvas,String[] tabOrder) {
		order.addAll(Arrays.asList(tabOrder));
		// The context is read once, so the canvas's window context must be set before this policy
		// is built.
		context = canvas.getWindowContext();
		if (canvas instanceof Frame) {
			((Frame) canvas).setFocusTraversalPolicy(this);
		} else if (canvas instanceof Dialog) {
			((Dialog)canvas).setFocusTraversalPolicy(this);
		} else {
			throw new RuntimeException("Im sorry only frame and dialogs can use this tab order");
		}
	}
	
	public Component getComponentAfter(Container acontainer, Component acomponent) {
		
		// The key is a HasWindowContext's own path, otherwise "/" + name. A path not in the list
		// gives index -1 + 1 = 0, the first entry. Example: with 3 entries and the current one at
		// index 2, 3 >= 3 wraps to 0.
		String path = acomponent instanceof HasWindowContext ? ((HasWindowContext)acomponent).path() : "/"+acomponent.getName();
		int i = order.indexOf(path)+1;
		i = i >= order.size() ? 0 : i;
		JComponent next = (JComponent) context.get(order.get(i));
		// A disabled component is stepped past by searching again from it, so at least one listed
		// component must be enabled for the search to end.
		if (!next.isEnabled()) {
			return getComponentAfter(acontainer,next);
		}
		return next;
		
	}

	public Component getComponentBefore(Container acontainer,Component acomponent) {
		
		String path = acomponent instanceof HasWindowContext ? ((HasWindowContext)acomponent).path() : "/"+acomponent.getName();
		// A path not in the list gives -2, which wraps to the last entry, as index 0 also does.
		int i = order.indexOf(path)-1;
		i = i < 0 ? order.size()-1 : i;
		
		JComponent next = (JComponent) context.get(order.get(i));
		if (!next.isEnabled()) {
			return getComponentBefore(acontainer,next);
		}
		return next;
	}
	
	/**
	 * The default component and the first component are both the first listed path.
	 */
	public Component getDefaultComponent(Container container) {
		return (Component) context.get(order.get(0));
	}

	public Component getLastComponent(Container container) {
		return (Component) context.get(order.get(order.size()-1));
	}

	public Component getFirstComponent(Container container) {
		return (Component) context.get(order.get(0));
	}

}
