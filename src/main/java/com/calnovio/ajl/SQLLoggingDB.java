/*
 * Wraps each SQL execute and query call so the statement text is appended to an editor's document
 * before it runs, and the root cause of any runtime failure is appended too before the exception
 * is rethrown unchanged. Appends run on the Swing event thread, directly or through invokeAndWait,
 * and move the caret to the end so the newest line stays visible.
 */
package com.calnovio.ajl;

import com.calnovio.ajl.gui.Editor;

import java.util.List;

import javax.sql.DataSource;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class SQLLoggingDB extends DB
{
	Editor textPane;
	Document d;

	public SQLLoggingDB(String url)
	{
		super(url);
	}

	public SQLLoggingDB(DataSource ds, Editor t)
	{
		super(ds);
		textPane = t;
		d = textPane.getDocument();
	}

	public SQLLoggingDB(String url, Editor t)
	{
		super(url);
		textPane = t;
		d = textPane.getDocument();
	}

	public SQLLoggingDB(DB parentDB, Editor t)
	{
		super(parentDB);
		textPane = t;
		d = textPane.getDocument();
	}

	public SQLLoggingDB(SQLLoggingDB parentDB)
	{
		super(parentDB);
		textPane = parentDB.textPane;
		// Copies the parent's editor, so the parent must itself have been built with one.
		d = textPane.getDocument();
	}

	public Result execute(String sql)	
	{
		log(sql);
		Result r = null;
		try
		{
			r = super.execute(sql);
		}
		catch(RuntimeException e)
		{
			// Logs the innermost cause when ExceptionUtil finds one, otherwise the caught
			// exception itself.
			Throwable t = ExceptionUtil.getRootCause(e);
			log(t != null ? t.toString() : e.toString());
			throw e;
		}
		return r;
	}

	public Result query(String sql, Object... o)
	{
		log(sql);
		Result r = null;
		try
		{
			r = super.query(sql, o);
		}
		catch(RuntimeException e)
		{
			Throwable t = ExceptionUtil.getRootCause(e);
			log(t != null ? t.toString() : e.toString());
			throw e;
		}
		return r;
	}
	
	public List query(String sql, ResultMapper m, Object... o)
	{
		log(sql);
		List l = null;
		try
		{
			l = super.query(sql, m, o);
		}
		catch(RuntimeException e)
		{
			Throwable t = ExceptionUtil.getRootCause(e);
			log(t != null ? t.toString() : e.toString());
			throw e;
		}
		return l;
	}
	
	public List query(String sql, ResultMapper m)
	{
		log(sql);
		List l = null;
		try
		{
			l = super.query(sql, m);
		}
		catch(RuntimeException e)
		{
			Throwable t = ExceptionUtil.getRootCause(e);
			log(t != null ? t.toString() : e.toString());
			throw e;
		}
		return l;
	}
	
	//utility
	private void log(final String aString)
	{
		// Built without an editor, it logs nothing.
		if (d == null) return;
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				// Off the event thread, invokeAndWait blocks the caller until the line is
				// inserted, so lines appear in the order the statements ran.
				SwingUtilities.invokeAndWait(new Runnable() {public void run()
				{
					try
					{
						d.insertString(d.getLength(), "\n" + aString, null);
						textPane.setCaretPosition(d.getLength());			
					}
					catch(Exception e)
					{
						throw new RuntimeException(e);
					}

				}});
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			try
			{
				d.insertString(d.getLength(), "\n" + aString, null);
				textPane.setCaretPosition(d.getLength());			
			}
			catch(Exception e)
			{
				// On the event thread an insert failure reaches the SQL caller as an unchecked
				// exception, before the statement is executed.
				throw new RuntimeException(e);
			}
		}
	}
}
