/*
 * Exception for script security failures, carrying an optional cause and message; the IOException
 * constructor reuses that exception's message.
 */
package com.calnovio.ajl;

import java.io.IOException;

public class ScriptSecurityException extends CheckedExceptionWrapper
{
	public ScriptSecurityException(IOException e){super(e, e.getMessage());}
	public ScriptSecurityException(){}
	public ScriptSecurityException(String detailMessage){super(detailMessage);}
	public ScriptSecurityException(Throwable throwable, String detailMessage){super(throwable, detailMessage);}
}
