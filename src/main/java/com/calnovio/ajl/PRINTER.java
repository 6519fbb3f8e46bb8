/*
 * Sends a plain-text file, named by the first argument or by a built-in path when none is given,
 * to the first print service that accepts US-ASCII text streams with one portrait, one-sided,
 * letter-size copy.
 */
package com.calnovio.ajl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.Sides;

public class PRINTER 
{
	public static void main(String[] args) 
	{
		if (args.length == 0)
		{
			args = new String[] {"/home/user/Desktop/menus.txt"};
		}
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(args[0]);
		}
		catch(FileNotFoundException e)
		{
		}
		// A file that cannot be opened ends main here without printing anything.
		if (is == null) return;
		DocFlavor.INPUT_STREAM myFormat = DocFlavor.INPUT_STREAM.TEXT_PLAIN_US_ASCII;
		SimpleDoc doc = new SimpleDoc(is, myFormat, null);
		PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
		attr.add(new Copies(1));
		attr.add(OrientationRequested.PORTRAIT);
		try
		{
			attr.add(MediaSizeName.NA_LETTER);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		attr.add(Sides.ONE_SIDED);
		// Lookup is filtered by both the flavor and the attributes, so an empty array means no
		// service can honor them and nothing is printed.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(myFormat, attr);
		if (services.length > 0)
		{
			PrintService service = services[0];
			DocPrintJob job = service.createPrintJob();
			
			try
			{
				job.print(doc, attr);
			}
			catch(PrintException pe)
			{
			}
		}
	}
}
