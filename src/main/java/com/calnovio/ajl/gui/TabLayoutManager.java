/*
 * A SpringLayout that places each added component relative to anchors. Horizontally, a component
 * follows the previous component in its row, or starts at the container's west edge or at a saved
 * tab stop. Vertically, it sits below the previous row's last component or below an explicit
 * baseline anchor. Callers shape the next placement with space, vspace, baseline, tab and nextRow
 * before addComponent, which together with nextRow consumes and resets most of those settings.
 * preferredLayoutSize reports the furthest east and south edges of all children, plus the
 * container's insets.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class TabLayoutManager  extends SpringLayout implements LayoutMgr {
	/**
	 * The last component placed in the current row; it is null at the start of each row.
	 */
	Component lastComponentInRow;
	/**
	 * The last component of the previous row, which is the default vertical anchor.
	 */
	Component lastComponent;

	/**
	 * A tab stop chosen by tab(i); it serves as the left anchor for the next component only.
	 */
	Component currentTab;
	Container ct;
	int scrollerCount = 0;
	boolean center = false;
	boolean centerGroup = false;
	/**
	 * Saved tab stops in the order setTab recorded them; tab(i) reads them as 1-based.
	 */
	List tabs = new ArrayList();

	/**
	 * Example: children with east edges at 120 and 300, south edges at 40 and 90, and insets of 10
	 * give 320 by 110. Names starting with "gb" count 2 pixels narrower, and so do JButtons when
	 * LF.isMac is true.
	 */
	public Dimension preferredLayoutSize(Container parent) {

		int sEast = 0;
		int sSouth = 0;

		for (Component c : parent.getComponents()) {
			
			if (!isGB(c)) {
				int calcWidth = getConstraints(c).getConstraint("East").getValue();

				if (LF.isMac && c instanceof JButton) {
					calcWidth -= 2;
				}
				
				
				sEast = Math.max(sEast, calcWidth);
			} else {
				sEast = Math.max(sEast, getConstraints(c).getConstraint("East").getValue() -2);
			}
		
			sSouth = Math.max(sSouth, getConstraints(c).getConstraint("South").getValue());
		}
		Insets insets = parent.getInsets();
		return new Dimension(sEast+insets.left*2,sSouth+insets.bottom*2);
	}

	TabLayoutManager(Container ct) {
		this.ct = ct;
	}

	/**
	 * space is an extra horizontal offset that is cleared after each add, and vspace is an extra
	 * vertical offset that is cleared by nextRow.
	 */
	int space= 0,vspace = 0;
	int labelCount = 0;
	int pad = 5;
	/**
	 * These gaps apply only next to a sibling or a row anchor, never against the container edge or
	 * a tab stop.
	 */
	int internal_pad_left = 7, internal_pad_top = 5;
	String userTopConstraint = null;
	String userLeftConstraint = null;
	Component lastRowBaseline = null;
	Component currentBaseline = null;

	public void space(int space) {
		this.space = space;
	}
	/**
	 * Marks the current row's last component so that nextRow makes it the vertical anchor for the
	 * following row.
	 */
	public void baseline() {
		this.currentBaseline = lastComponentInRow;
	}
	/**
	 * A null anchor means the container itself, so the next component is measured from the
	 * container's north edge.
	 */
	public void baseline(Object baselineAnchor) {
		Component anchor = (Component) baselineAnchor;
		if (anchor == null) {
			this.lastRowBaseline = ct;
		} else {
			this.lastRowBaseline = anchor;
		}
	}
	public void baseline(Object baselineAnchor,String topConstraint) {

		Component anchor = (Component) baselineAnchor;
		if (anchor == null) {
			this.lastRowBaseline = ct;
		} else {
			this.lastRowBaseline = anchor;
		}

		// topConstraint names the anchor edge used for the top attachment, and leftConstraint the
		// one for the left attachment.
		this.userTopConstraint = topConstraint;

	}
	public void baseline(Object baselineAnchor,String topConstraint,String leftConstraint) {

		Component anchor = (Component) baselineAnchor;
		if (anchor == null) {
			this.lastRowBaseline = ct;
		} else {
			this.lastRowBaseline = anchor;
		}

		this.userTopConstraint = topConstraint;
		this.userLeftConstraint = leftConstraint;
	}

	public void vspace(int vspace) {
		this.vspace = vspace;
	}

	/**
	 * The index is 1-based: tab(1) selects the first saved stop, and 0 or an index past the end
	 * throws IndexOutOfBoundsException.
	 */
	public void tab(int i) {
		currentTab = (Component) tabs.get(i - 1);
	}
	/**
	 * Saves the last component of the current row, or that of the previous row if the current row
	 * is still empty.
	 */
	public void setTab() {
		tabs.add(lastComponentInRow == null ? lastComponent : lastComponentInRow);
	}
	/**
	 * The anchor toggles here. An explicit anchor used for the row just ended is dropped;
	 * otherwise the component marked by baseline() becomes the next row's anchor. Example: after
	 * baseline() follows component X in row 1, row 2 hangs below X, and the next nextRow clears
	 * that anchor again. userLeftConstraint is not reset here.
	 */
	public void nextRow() {

		vspace= 0;
		userTopConstraint = null;

		lastComponent = lastComponentInRow;
		lastComponentInRow = null;

		lastRowBaseline = lastRowBaseline == null ? currentBaseline : null;

		currentBaseline = null;


	}
	public void center() {
		center = true;
	}
	public void centerGroup() {
		centerGroup = true;
	}
	public void centerDone() {
		centerGroup = false;
	}



	/**
	 * The left anchor is, in order of preference, the tab stop, the previous component in the row,
	 * or the container. The top anchor is the explicit baseline, the previous row's last
	 * component, or the container.
	 */
	public void addComponent(String name, Component c) {
		Component bottomAnchor = lastRowBaseline != null ? lastRowBaseline : lastComponent == null ? ct : lastComponent;
		Component leftAnchor = currentTab != null ? currentTab : this.lastComponentInRow == null ? ct :  this.lastComponentInRow;
		// The container or a tab stop is aligned on its West edge, while a preceding sibling is
		// followed from its East edge.
		String hConstraint = userLeftConstraint == null ? leftAnchor == currentTab || leftAnchor ==ct ? "West" : "East" : userLeftConstraint;
		if (userTopConstraint != null) {
			System.out.println("userTopConstraint:"+userTopConstraint);
		}
		// A new component aligns with the North edge of the container, of a "gb"-named component
		// or of a JScrollPane, and is otherwise placed below the anchor's South edge.
		String vConstraint = userTopConstraint == null ? 
				bottomAnchor == ct ? "North" : isGB(bottomAnchor) || bottomAnchor instanceof JScrollPane ? "North" : "South" : userTopConstraint;

				int horizontalOffset = leftAnchor ==ct || leftAnchor == currentTab ? 0 : internal_pad_left ;

				// The vertical offset adds whatever BaselineHacks.getBaseline returns for c to the
				// row gap.
				int verticalOffset = (bottomAnchor == ct ? 0 : internal_pad_top) + BaselineHacks.getBaseline(c);

				putConstraint(SpringLayout.WEST,c, horizontalOffset + space + (LF.isMac ? AlignmentHacks.getLeftAlignHacks(c, currentTab, leftAnchor) : 0), hConstraint, leftAnchor);
				putConstraint(SpringLayout.NORTH,c, verticalOffset + vspace, vConstraint, bottomAnchor);

				// Each add consumes space, the chosen tab stop and any left-edge override, and the
				// new component becomes the row's last.
				space = 0;

				this.lastComponentInRow = c;
				ct.add(c);
				currentTab = null;
				userLeftConstraint = null;
	}

	/**
	 * A null name counts as not "gb".
	 */
	private boolean isGB(Component c) {
		if (c.getName() == null) {
			return false;
		}
		if (c.getName().startsWith("gb")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Demo: a tree, then a label whose position is saved as tab stop 1. A new row is anchored to
	 * the tree's scroll pane, and tab(1) lines the text area up under the label.
	 */
	public static void main(String[] args) {
		GUIUtils.setNativeLookAndFeel();
		Dialog d = new Dialog("helpDialog","SQL Help");
		
		d.events("helpDialogEvents");
		d.tabLayout();
		d.insets(10,10);
		
		d.tree("helpTree",new Object[] {"A Tree"},250,350).space(5).vspace(-8).text("No Topic Selected",250).setTab().nextRow().baseline((Component) d.get("helpTreeScrollPane")).vspace(15).tab(1).textArea("helpText",400,150).nextRow().visible();

	}

	private boolean isLine(Component c) {
		
		if ( ((JComponent)c).getName() != null) {
			if (((JComponent)c).getName().equals("line")) {
				return true;
			}
		}
		return false;
	}

}
