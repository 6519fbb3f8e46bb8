package com.calnovio.ajl.servlet;

import java.util.ArrayList;

/**
 * 
 * A list of errors.
 *
 */
public class Errors extends ArrayList<Error>
{
	
}
