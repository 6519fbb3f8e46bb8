/*
 * Adapts a raw ArrayList into a Swing list model that fires the matching list-data events when
 * elements are set, added, removed, cleared or swapped through its methods; reads pass straight to
 * the backing list. The list-taking constructor keeps the caller's list, so edits made to it
 * directly fire nothing. moveUp or moveDown later replace the backing list with a new copy,
 * detaching the caller's list.
 */
package com.calnovio.ajl.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractListModel;

public class ListDataModel extends AbstractListModel implements
		Iterable<String> {

	ArrayList delegate;

	public ListDataModel(ArrayList delegate) {
		this.delegate	= delegate;
	}

	public ListDataModel(String[] items) {
		this.delegate	= new ArrayList();
		this.delegate.addAll(Arrays.asList(items));
	}

	public ListDataModel(Object[] items) {
		this.delegate	= new ArrayList();
		this.delegate.addAll(Arrays.asList(items));
	}

	@Override
	public int getSize()	{ return delegate.size();	}

	@Override
	public Object getElementAt(int index) {
		return delegate.get(index);
	}

	public void ensureCapacity(int minCapacity) {
		this.delegate.ensureCapacity(minCapacity);
	}

	public int size() {
		return this.delegate.size();
	}

	public boolean isEmpty() {
		return this.delegate.isEmpty();
	}

	public boolean contains(Object o) {
		return this.delegate.contains(o);
	}

	public int indexOf(Object o) {
		return this.delegate.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		return this.delegate.lastIndexOf(o);
	}

	public Object get(int index) {
		return this.delegate.get(index);
	}

	public void set(int index, Object element) {
		this.delegate.set(index, element);
		fireContentsChanged(this, index, index);
	}

	public void remove(int index) {
		this.delegate.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void add(int index, Object element) {
		this.delegate.add(index, element);
		fireIntervalAdded(this, index, index);
	}

	public void add(Object element) {
		this.delegate.add(element);
		// The appended element sits at size() - 1, so a list growing from 3 to 4 fires an interval
		// of 3 to 3.
		fireIntervalAdded(this, this.delegate.size() - 1, this.delegate.size() - 1);
	}

	@Override
	public String toString() {
		return this.delegate.toString();
	}

	public void clear() {
		// Size is read before clearing because it is 0 afterwards; an empty list gives -1 and
		// fires no event.
		final int lastIndex = this.delegate.size() - 1;
		this.delegate.clear();
		if (lastIndex >= 0) {
			fireIntervalRemoved(this, 0, lastIndex);
		}
    }

	public void moveUp(int i) {
		// Swaps elements i - 1 and i in a fresh copy, since index 0 has nothing above it; for
		// example, i = 2 on [a, b, c] yields [a, c, b] and a change event over 1..2.
		if (i < 1) { return; }
		ArrayList temp = new ArrayList(delegate.size());

		for (int j = 0; j < delegate.size(); j++) {
			if (j == i - 1) {
				temp.add(delegate.get(i));
			} else if (j == i) {
				temp.add(delegate.get(i - 1));
			} else {
				temp.add(delegate.get(j));
			}
		}

		this.delegate = temp;
		fireContentsChanged(this, i - 1, i);
	}

	public void moveDown(int i) {
		// The last index has nothing below it to swap with; i = 0 on [a, b, c] yields [b, a, c]
		// and a change event over 0..1.
		if (i >= delegate.size() - 1) { return; }
		ArrayList temp = new ArrayList(delegate.size());

		for (int j = 0; j < delegate.size(); j++) {
			if (j == i + 1) {
				temp.add(delegate.get(i));
			} else if (j == i) {
				temp.add(delegate.get(i + 1));
			} else {
				temp.add(delegate.get(j));
			}
		}

		this.delegate = temp;
		fireContentsChanged(this, i, i + 1);
	}

	public Iterator<String> iterator() {
		return this.delegate.iterator();
	}

}
