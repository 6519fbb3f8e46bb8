package com.calnovio.ajl.gui;

import com.calnovio.ajl.DB;
import com.calnovio.ajl.HashObject;

import java.util.ArrayList;

public class ListBoxUtils {
	
	/**
	 * populates the list box with values from a query - uses the given column of the result set
	 * @param lb
	 * @param result
	 * @param column
	 */
	public static void populate(ListBox lb, DB.Result result, int column) {
		// Replaces the list's whole model. Every value in the column must be a String or null, or
		// the cast throws.
		ArrayList<String> s = new ArrayList<String>(result.size());
		for (HashObject ho : result) {
			s.add( (String)ho.get(column) );
		}
		lb.setModel(new ListDataModel(s));
		
	}

}
