/*
 * Populates the tag by casting the object to String and passing it to replaceValue.
 */
package com.calnovio.ajl.servlet;

public class TextTag extends Input{
	

	
	
	protected TextTag(Tag tag){
		super(tag);
	}
	
	
	
	
	
	public void populate(Object obj){
		super.replaceValue((String)obj);
		}
	
}
