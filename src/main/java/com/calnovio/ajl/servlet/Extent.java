/*
 * Marks a start/end range, both -1 by default, within an optional source string; toString returns
 * the covered text, or the two positions when there is no source.
 */
package com.calnovio.ajl.servlet;

public class Extent {
	
	int start = -1;
	
	int end = -1;
	
	String src = "";
	
	Extent(String src, int start, int end) {
		this.src = src;
		this.start = start; 
		this.end = end;
	}

	Extent(int start, int end) {
		this.start = start; 
		this.end = end;
	}
	
	@Override
	public String toString() {
		if(src == null || src.length() <= 0){
			return "Extent start: " + start + " end: " + end;
		}
		return src.substring(start, end);
	}
}
