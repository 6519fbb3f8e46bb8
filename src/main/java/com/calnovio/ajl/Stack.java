/*
 * Last-in-first-out stack on an ArrayList whose last element is the top.
 */
package com.calnovio.ajl;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * Stack backed by an unsynchronized ArrayList.
 */
public class Stack<E> extends ArrayList<E> {

	public E push(E item) {
		add(item);
		return item;
	}

	public E pop() {
		int     len = size();
		E obj = peek();
		remove(len - 1);
		return obj;
	}

	public E peek() {
		int     len = size();

		if (len == 0)
			throw new EmptyStackException();
		return get(len - 1);
	}

	public boolean empty() {
		return size() == 0;
	}

	/**
	 * Returns the 1-based distance from the top, e.g. after pushing a, b, c, search(a) is 3 - 0 =
	 * 3; -1 when absent.
	 */
	public int search(Object o) {
		int i = lastIndexOf(o);

		if (i >= 0) {
			return size() - i;
		}
		return -1;
	}
}
