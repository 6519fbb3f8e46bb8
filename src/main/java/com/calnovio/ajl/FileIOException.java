/*
 * Wraps file-system failures; the IOException constructor reuses the cause's own message as its
 * message.
 */
package com.calnovio.ajl;

import java.io.IOException;

public class FileIOException extends CheckedExceptionWrapper
{
	public FileIOException(IOException ioe)
	{
		super(ioe, ioe.getMessage());
	}
	public FileIOException()
	{

	}
	public FileIOException(String message)
	{
		super(message);
	}
	public FileIOException(Throwable cause, String message)
	{
		super(cause, message);
	}

}
