/*
 * Turns an XML description of databases, tables, indexes, insert rows and named queries into SQL
 * statement strings, and can then run them against a named data source. getSQLFromXML parses the
 * XML with HashUtils and copies its top-level string attributes into a hints map the caller can
 * read afterwards. It emits statements in a fixed order: databases, tables, indexes, then inserts,
 * while query elements are stored through Context.putEnv instead of being returned. load may first
 * probe the data source for its product name, then uses the hints to decide whether to run the
 * statements and how to treat failures.
 */
package com.calnovio.ajl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DatasetUtils
{

	private static Logger log = Logger.getLogger(DatasetUtils.class);
	
	/**
	 * Statement terminator shared by all generated SQL; every getSQLFromXML call resets it from
	 * the sql-gen-eol context value, so it holds the setting of the latest call.
	 */
	private static String EOL = ";";	


	public static HashObject getSQLFromXML(String xml)
	{
		return getSQLFromXML(xml, null);
	}
	public static HashObject getSQLFromXML(String xml, String dbType)
	{
		HashObject hints = new HashObject();
		return getSQLFromXML(xml, dbType, hints);
	}
	
	/**
	 * Fills the caller's hints with the XML's top-level string attributes, replacing same-named
	 * entries; load relies on this to read init-db and stopOnErrors afterwards.
	 */
	public static HashObject getSQLFromXML(String xml, String dbType, HashObject hints)
	{
		String useIfExists = "if exists ";
		String useIfNotExists = "if not exists ";

		// Only the exact lowercase type mysql gets the guard clauses; null or any other type gets
		// plain drop and create.
		if(!"mysql".equals(dbType))
		{
			useIfExists = "";
			useIfNotExists = "";
		}
		
		// The terminator is a semicolon only when the context value is exactly the string true;
		// anything else, including absent, leaves statements unterminated.
		if(!(Boolean.TRUE.toString().equals(Context.get("sql-gen-eol"))))
		{
			EOL = "";
		}
		else
		{
			EOL = ";";
		}
		
		HashObject sql = new HashObject();
		
		HashObject parent = HashUtils.hashFromXML(xml);

		// top level string values become hints
		for(Map.Entry e : (Set<Map.Entry>)parent.toMap().entrySet())
		{
			if(e.getValue() instanceof String)
			{
				hints.put(e.getKey(),e.getValue());
			}
		}

		// Each flag stays on unless its hint is exactly false, so missing hints run both kinds of
		// statement.
		boolean runDdl = !"false".equals(hints.get("runDDL"));
		boolean runDml = !"false".equals(hints.get("runDML"));

		StringBuilder sb = new StringBuilder();	
		
		List<HashObject> databases = (List<HashObject>)parent.getObject("database");
		if(databases != null)
		{
			if(runDdl)
			{
				for(HashObject database : databases)
				{
					sb = new StringBuilder();
					// For example, name shop with drop true on mysql gives drop database if exists
					// shop; followed by create database if not exists shop;.
					if("true".equalsIgnoreCase(database.get("drop")))
					{
							sb.append("drop database ").append(useIfExists).append(database.get("name")).append(EOL).append("\n\n");
							sql.add(sb.toString());
							sb = new StringBuilder();
					}
					sb.append("create database ").append(useIfNotExists).append(database.get("name")).append(EOL).append("\n\n");
					sql.add(sb.toString());
				}
			}
		}
		
		List<HashObject> tables = (List<HashObject>)parent.getObject("table");
		if(tables != null)
		{
			for(HashObject table : tables)
			{
				sb = new StringBuilder();
				
				// The drop text is built even when DDL is off but is only added when runDdl holds.
				if("true".equalsIgnoreCase(table.get("drop")))
				{
					sb.append("drop table ").append(useIfExists).append(table.get("name")).append(EOL).append("\n\n");
					if(runDdl)
					{
						sql.add(sb.toString());
					}
					sb = new StringBuilder();
				}
				
				
				String temporaryTable = "true".equalsIgnoreCase(table.get("temp")) ? "temporary " : "";
				String tableOptions = table.get("options");
				
				sb.append("create ").append(temporaryTable).append("table ").append(useIfNotExists).append(table.get("name")).append("\n(\n");

				List<HashObject> attributes = (List<HashObject>)table.getObject("attribute");
				if(attributes == null)
				{	
					// The empty list is stored back on the table so later copies and the insert
					// lookups see the same list.
					attributes = new HashObject();
					table.put("attribute", attributes);
				}
				// Copied attributes go in front of the table's own, and the list is changed in
				// place: a source table processed earlier brings along what it copied itself, one
				// processed later brings only its declared attributes.
				if(table.get("copy") != null)
				{
					List<HashObject> copy_tables = (List<HashObject>)parent.getObject("table");
					HashObject copy_table = find(copy_tables, table.get("copy"));
					attributes.addAll(0, (List<HashObject>)copy_table.getObject("attribute"));	
				}
				int ind = 0;
				if(attributes != null)
				{
					for(HashObject attribute : attributes)
					{
						if(ind > 0) 
							sb.append(",\n");
						
						sb.append("    ").append(attribute.get("name")).append(" ").append(attribute.get("type"));
						if(attribute.get("default") != null)
						{
							sb.append(" default ").append(attribute.get("default"));
						}	
						if("true".equalsIgnoreCase(attribute.get("required")))
						{
							sb.append(" not null");
						}			
						ind++;
					}
				}
				sb.append("\n)").append(tableOptions == null ? "" : " " + tableOptions).append(EOL).append("\n\n");
				if(runDdl)
				{
					sql.add(sb.toString());
				}
			}
		}

		List<HashObject> indexes = (List<HashObject>)parent.getObject("index");
		if(indexes != null)
		{
			for(HashObject index : indexes)
			{
				List<HashObject> columns = (List<HashObject>)index.getObject("column");
				if(columns == null)
				{
					columns = new HashObject();
					index.put("column", columns);
				}
				// An index copy inherits the other index's type only when it declares none; its
				// columns are prepended as with table copies.
				if(index.get("copy") != null)
				{
					List<HashObject> copy_indexes = (List<HashObject>)parent.getObject("index");
					HashObject copy_index = find(copy_indexes, index.get("copy"));
					if(index.get("type") == null && copy_index.get("type") != null)
					{
						index.put("type", copy_index.get("type"));
					}
					columns.addAll(0, (List<HashObject>)copy_index.getObject("column"));
				}
				
				sb = new StringBuilder();
				// A type such as unique gives create unique index; without one it is a plain
				// create index.
				String type = index.get("type") == null ? "" : index.get("type") + " ";
				sb.append("create ").append(type).append("index ").append(index.get("name")).append(" on ").append(index.get("table")).append("\n(\n");

				int ind = 0;
				if(columns != null)
				{
					for(HashObject column : columns)
					{
						if(ind > 0) 
							sb.append(",\n");
						
						sb.append("    ").append(column.get("name"));			
						ind++;
					}
				}
				sb.append("\n)").append(EOL).append("\n\n");
				if(runDdl)
				{
					sql.add(sb.toString());
				}
				
			}
		}
		
		List<HashObject> inserts = (List<HashObject>)parent.getObject("insert");
		if(inserts != null)
		{
			for(HashObject o : inserts)
			{
				for(String k : (Set<String>)o.keySet())
				{
					HashObject table = tables == null ? null : find(tables, k);
					List<HashObject> attributes = null;
					if(table != null)
					{
						attributes = (List<HashObject>)table.getObject("attribute");
					}
					for(HashObject row : (List<HashObject>)o.getObject(k))
					{
						sb = new StringBuilder();

						sb.append("insert into ").append(k).append(" (");
						int ind = 0;
						for(String col : (Set<String>)row.keySet())
						{
							if(ind > 0)
							{
								sb.append(",");
							}
							sb.append(col);
							ind++;
						}
						sb.append(") values (");
						ind = 0;
						// Values walk the same key set as the column names, so each value lines up
						// with its column.
						for(String col : (Set<String>)row.keySet())
						{
							if(ind > 0)
							{
								sb.append(",");
							}
							// Values are quoted only when the declared column type contains
							// "char"; for tables or columns not declared in the XML, every value is
							// written raw.
							if(attributes != null)
							{
								HashObject attribute = find(attributes, col);
								// For example, a column declared varchar(20) gets 'bob', while an
								// int column gets 42 unquoted.
								if(attribute != null && attribute.get("type").contains("char"))
								{
									sb.append("'").append(row.get(col)).append("'");
								}
								else
								{
									sb.append(row.get(col));
								}
							}
							else
							{
								sb.append(row.get(col));
							}
							ind++;
						}
						
						sb.append(")").append(EOL).append("\n");
						if(runDml)
						{
							sql.add(sb.toString());
						}
					}
				}
			}
		}
		
		List<HashObject> queries = (List<HashObject>)parent.getObject("query");
		if(queries != null)
		{
			for(HashObject o : queries)
			{
				// The element text plus the terminator, dropped when eol is exactly false, is
				// stored under the query's key and not returned.
				String val = EOL;
				if("false".equals(o.get("eol")))
				{
					val = "";
				}
				
				String code = o.get(":internal:text") + val;
				

				Context.putEnv(o.get("key"), code);
			}

		}


		return sql;
	}


	/**
	 * Returns null when nothing is run, that is when fromSchema is false and the init-db hint is
	 * not true.
	 */
	public static DB load(String name, String xml, boolean fromSchema, boolean stopOnErrors)
	{
		String dbType = null;
		Connection db = null;
		if(fromSchema)
		{
			try
			{
				// The data source is used only to read its lowercased product name, which selects
				// the if exists clauses; any failure here aborts with a RuntimeException.
				DataSource ds = (DataSource)Context.get(name);
				db = ds.getConnection();
				DatabaseMetaData meta = db.getMetaData();
				dbType = meta.getDatabaseProductName().toLowerCase();


				int dbMajorVersion = meta.getDatabaseMajorVersion();

				int dbMinorVersion = meta.getDatabaseMinorVersion();
				String dbVersion = meta.getDatabaseProductVersion();
				log.debug(dbType + " version: " + dbVersion + "\n\n");


				db.close();
			}
			catch(Exception e)
			{
				log.error("Cant get db meta data to hint DDL", e);
				throw new RuntimeException("Cant get db meta data to hint DDL", e);
			}
			finally
			{
				try { db.close(); } catch (Exception e) {}
			}

		}
		HashObject hints = new HashObject();
		List<String> sql = getSQLFromXML(xml, dbType, hints);

		// Hints can only switch these on: a true hint or a true argument is enough.
		boolean execDdl = (hints.get("init-db") != null && "true".equals(hints.get("init-db"))) || fromSchema == true;
		stopOnErrors = (hints.get("stopOnErrors") != null && "true".equals(hints.get("stopOnErrors"))) || stopOnErrors;


		DB dbase = null;
	
		if(execDdl)
		{
			dbase = new DB(name);

			for(String s : sql)
			{
				try
				{
					dbase.query(s);
				}
				catch(Throwable e)
				{
					Throwable te = e;
					// For drop and create the innermost cause is examined; an SQLException saying
					// an object does not exist or already exists is always ignored, other errors
					// are rethrown only with stopOnErrors and otherwise skipped.
					if(s.startsWith("drop") || s.startsWith("create"))
					{
						while(te.getCause() != null)
						{
							te = te.getCause();
						}

						// missing or already existing objects are ignored
						if((te instanceof SQLException) && (te.getMessage().contains("does not exist") || (te.getMessage().contains("already") && te.getMessage().contains("exists")) ) )
						{
						}
						else
						{
							if(stopOnErrors)
							{
								throw new RuntimeException(te);
							}
						}
					}
					else if(stopOnErrors)
					{
						throw new RuntimeException(te);
					}
				}

			}
		}
		return dbase;
	}

	/**
	 * Returns the first item whose name attribute equals name, or null; name must not be null.
	 */
	private static HashObject find(List<HashObject> source, String name)
	{	
		for(HashObject item : source)
		{
			if(name.equals(item.get("name")))
			{
				return item;
			}

		}
		return null;
	}

	public static void main(String[] args) throws Exception
	{
	}


}
