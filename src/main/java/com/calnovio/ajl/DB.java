package com.calnovio.ajl;

import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * DB - manage transactions and statement cache
 */
public class DB {

	private static final String TYPE_SELECT = "select";
	private String sql;
	private Object[] parms;
	private String type;
	private Connection connection;

	/**
	 * Whether query results are cached (off by default)
	 */
	private boolean useCache;
	private boolean reuseConnection;

	public DB(String name) {
		this.name = name;
	}

	public DB(DataSource ds) {
		this.ds = ds;
	}

	public DB(DB db) {
		this.ds = db.ds;
		this.name = db.name;
		this.cache = db.cache;
		this.useCache = db.useCache;
	}

	private int cacheConcurrency = 10;
	private Map cache;

	/**
	 * Statements for the current prepared query or procedure call
	 */
	private PreparedStatement preparedStatement;
	private CallableStatement callableStatement;

	/**
	 * Plain statement used to execute raw sql strings
	 */
	private Statement statement;

	/**
	 * Result is an an array of hashed key/value pairs
	 */
	private Result result;

	private List beanResult;

	private DataSource ds = null;
	private String name = null;
	private String errorMessage = "";
	private boolean inTransaction = false;
	private boolean started = false;

	private ResultMapper resultMapper;

	private int fetchSize = 1000;
	private int limit = -1;
	private static Logger logger = Logger.getLogger(DB.class);

	/**
	 * This is useful in case you need to start returning a several hundred-thousand rows.
	 */
	public int getFetchSize() {
		return this.fetchSize;
	}

	/**
	 * This is useful in cases when you need to control how many returns are available.
	 */
	public int getLimit() {
		return this.limit;
	}


	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}


	/**
	 * Defaults to -1.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}


	private int firstParm = 0;


	private void initFields(String sql, int firstParm, Object... parms) {
		this.result = null;
		this.preparedStatement = null;
		this.callableStatement = null;
		this.firstParm = firstParm;
		this.sql = sql.trim();
		DB.logger.debug(this.sql);
		this.parms = parms;
	}

	private void getDataSource() {
		try {
			if (ds == null) {
				ds = (DataSource) Context.get(name);
				if (ds == null) {
					javax.naming.Context initCtx = new InitialContext();
					javax.naming.Context envCtx = (javax.naming.Context) initCtx.lookup("java:/comp/env");
					ds = (DataSource) envCtx.lookup("jdbc/" + name);
					Context.putEnv(name, ds);
				}
			}
		} catch (Exception e) {
			inTransaction = false;
			started = false;
			throw new CheckedExceptionWrapper(e, "The datasource is not available");
		}
	}

	private void getConnection() {
		try {
			connection = ds.getConnection();
			if (inTransaction && !started) { // beginning a tx
				connection.setAutoCommit(false);
			} else if (!connection.getAutoCommit()) { // ending a tx
				logger.debug("setting autocommit to true");
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			try {
				inTransaction = false;
				started = false;
				connection.close();
			} catch (Exception e2) {
			}
			throw new CheckedExceptionWrapper(e, "Could not get a database connection.");
		}
	}

	/**
	 * Clean up the connection parms
	 */
	private void cleanup() {
		resultMapper = null;
		try {
			result.resultSet.close();
		} catch (Exception e) {
		}
		if (preparedStatement != null) {
			try {
				preparedStatement.close();
			} catch (Exception e) {
			} finally {
				preparedStatement = null;
			}
		}
		if (callableStatement != null) {
			try {
				callableStatement.close();
			} catch (Exception e) {
			} finally {
				callableStatement = null;
			}
		}
		if (!inTransaction && !reuseConnection) {
			try {
				connection.close();
			} catch (Exception e) {
			} finally {
				connection = null;
			}
			started = false;
		}
		inBatch = false;
	}

	/**
	 * Cleanup and normalize the exception
	 */
	private void recover(Throwable e) {
		if (inTransaction) {
			rollback();
		} else {
			cleanup();
		}
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		} else {
			throw new CheckedExceptionWrapper(e, errorMessage);
		}
	}

	private void start() {
		getDataSource();
		getConnection();
		started = true;
	}

	/**
	 * Start a new transaction
	 */
	public void begin() {
		inTransaction = true;
		started = false;
		inBatch = false;
	}

	/**
	 * Rollback the transaction
	 */
	public void rollback() {
		inTransaction = false;
		started = false;
		inBatch = false;
		try {
			connection.rollback();
		} catch (Exception e) {
		}
		cleanup();
	}

	/**
	 * Commit the transaction
	 */
	public void commit() {
		if (!started) {
			inTransaction = false;
			return;
		}
		Exception exception = null;
		try {
			connection.commit();
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (Exception ignored) {
			}
			exception = e;
		}
		inTransaction = false;
		started = false;
		cleanup();
		if (exception != null)
			throw new CheckedExceptionWrapper(exception, "Commit failed.");
	}

	/**
	 * Just convienience for commit()
	 */
	public void end() {
		commit();
	}

	public Result getResults() {
		return result;
	}

	private void getType() {
		this.type = this.sql.substring(0, 6).toLowerCase();
	}

	/**
	 * Create new prepared statement and set the fetch size
	 *
	 * @throws Throwable
	 */
	private void prepare() throws Throwable {
		this.errorMessage = "Prepare statement failed for " + this.sql;
		preparedStatement = connection.prepareStatement(this.sql);
		preparedStatement.setFetchSize(fetchSize);
		if (limit != -1)
			preparedStatement.setMaxRows(limit);
	}

	/**
	 * Replace the "?" in the prepared statement with the provideded parameters
	 *
	 * @throws Throwable
	 */
	private void replaceParms() throws Throwable {
		this.errorMessage = "Parameters could not be set on the statement";
		if (parms == null || parms.length == 0)
			return;
		for (int i = firstParm; i < parms.length; i++)
			preparedStatement.setString(i - firstParm + 1, (String) parms[i]);
	}

	/**
	 * Make a single query and produce a result
	 *
	 * @throws Throwable
	 */
	private void doSelect() throws Throwable {
		this.errorMessage = "Execute query failed.";
		if (resultMapper == null)
			result = new Result(preparedStatement.executeQuery(), 0);
		else
			doResultMapperCallback(preparedStatement.executeQuery());
	}

	/**
	 * Make a single update and produce a result
	 *
	 * @throws Throwable
	 */
	private void doInsertUpdateOrDelete() throws Throwable {
		this.errorMessage = "Execute update failed.";
		result = new Result(null, preparedStatement.executeUpdate());
	}

	/**
	 * Depending on type, prepare statement and make the query
	 *
	 * @throws Throwable
	 */
	private void execute() throws Throwable {
		if (this.type.equals(TYPE_SELECT))
			doSelect();
		else
			doInsertUpdateOrDelete();
	}

	/**
	 * Run a query and get the result
	 *
	 * @param query   the sql to execute
	 * @param parms A variable number of parms to replace the "?" in query
	 */
	public Result query(String query, Object... parms) {
		return query(query, 0, parms);
	}

	/**
	 * Run a query and get the result
	 *
	 * @param query   the query to execute
	 * @param firstParm index of the first parm bound to a "?"; when greater than 0 the query is first formatted with the parms
	 * @param parms A variable number of parms to replace the "?" in query
	 */
	public Result query(String query, int firstParm, Object... parms) {
		initFields(query, firstParm, parms);
		if (!started)
			start();
		try {
			getType();
			if (firstParm > 0) {
				sql = String.format(sql, parms);
			}
			prepare();
			replaceParms();
			execute();
			cleanup();
		} catch (Throwable e) {
			recover(e);
		}
		return result;
	}

	/**
	 * Run a query and get the result as a list of beans
	 *
	 * @param query   - the sql
	 * @param resultMapper - the result mapping callback (mapRow)
	 * @param parms - the parms for replacing ?'s
	 * @return -list of beans constructed from the callback (list of o's)
	 */
	public List query(String query, ResultMapper resultMapper, Object... parms) {
		this.resultMapper = resultMapper;
		query(query, parms);
		return beanResult;
	}

	/**
	 * Run a query, cache the result, return the same result object for that unique query string. <br/>
	 *
	 * @param query - the key and the query
	 * @return - the cached result
	 */
	public Result query(String query) {
		if (useCache()) {
			Object o = cache.get(query);
			if (o != null)
				return (Result) o;
		}
		Result r = query(query, new Object[0]);
		if (useCache())
			cache.put(query, r);
		return r;
	}

	/**
	 * Run an update statement without using the cache.
	 *
	 * @param query - the statement
	 * @return - the result
	 */
	public Result update(String query) {
		return query(query, new Object[0]);
	}

	/**
	 * @param query the query
	 * @param parms the arguments formatted into query
	 * @return the result of the query
	 */
	public Result executeNonCached(String query, Object... parms) {
		query = String.format(query, parms);
		flushStatement(query);
		return execute(query);
	}

	/**
	 * @param query the query
	 * @return the result of the query
	 */
	public Result executeNonCached(String query) {
		flushStatement(query);
		return execute(query);
	}

	/**
	 * Formats the query with the given arguments and executes it.
	 *
	 * @param query the query
	 * @param replaceables the arguments formatted into query
	 * @return the result of the query
	 */
	public Result execute(String query, Object... replaceables) {
		return execute(String.format(query, replaceables));
	}


	/**
	 * @param query the sql to execute
	 * @return the result of the query
	 */
	public Result execute(String query) {
		if (useCache()) {
			Object o = cache.get(query);
			if (o != null)
				return (Result) o;
		}
		if (!started)
			start();
		try {
			statement = connection.createStatement();
			if (limit != -1)
				statement.setMaxRows(limit);
			statement.setFetchSize(fetchSize);
			if (statement.execute(query)) {
				if (resultMapper == null) {
					result = new Result(statement.getResultSet(), 0);
					if (useCache())
						cache.put(query, result);
				} else {
					doResultMapperCallback(statement.getResultSet());
				}
			} else {
				result = new Result(null, statement.getUpdateCount());
			}
			try {
				statement.close();
			} catch (Exception ignored) {
			} finally {
				statement = null;
			}
			cleanup();
		} catch (Throwable e) {
			recover(e);
		}
		return result;
	}

	public void addBatch(String query, int firstParm, Object... parms) throws BatchUpdateException {
		try {
			if (!inBatch) {
				if (!started)
					start();
				initFields(query, firstParm, parms);
				if (firstParm > 0)
					sql = String.format(sql, parms);
				prepare();
			}
			inBatch = true;
			this.parms = parms;
			replaceParms();
			preparedStatement.addBatch();
		} catch (Throwable e) {
			if (e instanceof BatchUpdateException) {
				throw (BatchUpdateException) e;
			}
			recover(e);
		}
	}

	public void addBatch(String query, Object... parms) throws BatchUpdateException {
		addBatch(query, 0, parms);
	}

	public Result executeBatch() throws BatchUpdateException {
		try {
			int[] updateCounts = preparedStatement.executeBatch();
			int count = 0;
			List<Integer> intList = new ArrayList<Integer>(updateCounts.length);
			for (int i = 0; i < updateCounts.length; i++) {
				if (updateCounts[i] == Statement.EXECUTE_FAILED) {
					intList.add(i);
				} else if (updateCounts[i] == Statement.SUCCESS_NO_INFO)
					count++;
				else if (updateCounts[i] > 0)
					count += updateCounts[i];
			}
			int[] failedIndexes = null;
			if (intList.size() > 0) {
				failedIndexes = new int[intList.size()];
				for (int i = 0; i < intList.size(); i++) {
					failedIndexes[i] = intList.get(i);
				}
			}
			result = new Result(null, count, failedIndexes, updateCounts);
			cleanup();
		} catch (Throwable e) {
			if (e instanceof BatchUpdateException) {
				cleanup();
				throw (BatchUpdateException) e;
			}
			recover(e);
		}
		return result;
	}

	public static int[] getFailedBatchIndexes(BatchUpdateException bue) {
		return getFailedBatchIndexes(bue.getUpdateCounts());
	}

	public static int[] getFailedBatchIndexes(int[] updateCounts) {
		List<Integer> intList = new ArrayList<Integer>(updateCounts.length);
		for (int i = 0; i < updateCounts.length; i++) {
			if (updateCounts[i] == Statement.EXECUTE_FAILED)
				intList.add(i);
		}
		int[] failedIndexes = null;
		if (intList.size() > 0) {
			failedIndexes = new int[intList.size()];
			for (int i = 0; i < intList.size(); i++) {
				failedIndexes[i] = intList.get(i);
			}
		}
		return failedIndexes;
	}

	public void execute(AutoCleanupTX multi) {
		reuseConnection = true;
		try {
			multi.execute();
			reuseConnection = false;
			cleanup();
		} catch (Throwable e) {
			reuseConnection = false;
			recover(e);
		}
	}

	/**
	 * Provide query and the resulting mapping callback on row return
	 *
	 * @param query   - the query with "?" for replacements
	 * @param resultMapper - the callback to call with row HashObject to map to
	 * @return - list of beans produced by the callback
	 */
	public List query(String query, ResultMapper resultMapper) {
		return query(query, resultMapper, new Object[]{});
	}

	private void prepareProcedure(int[] outIndexes) throws Throwable {
		this.errorMessage = "Prepare procedure callable statement failed for ";
		callableStatement = connection.prepareCall(sql);
		for (int i = 0; i < outIndexes.length; i++)
			callableStatement.registerOutParameter(outIndexes[i], Types.OTHER);
	}

	private void replaceProcedureParms(int[] inIndexes) throws Throwable {
		this.errorMessage = "Parameters could not be set on the statement";
		if (inIndexes.length > 0) {
			for (int i = 0; i < inIndexes.length; i++) {
				callableStatement.setObject(inIndexes[i], parms[i]);
			}
		} else {
			if (parms == null || parms.length == 0)
				return;
			for (int i = 0; i < parms.length; i++) {
				callableStatement.setObject(i + 1, parms[i]);
			}
		}
	}

	private void getProcedureResult(int[] outIndexes, String[] outParmsNames, boolean hasResultsSet) throws Throwable {
		if (hasResultsSet) {
			this.errorMessage = "failed to get an implicit result set.";
			result = new Result(callableStatement.getResultSet(), 0);
		} else {
			this.errorMessage = "getObject failed trying to get procedure result.";
			if (outIndexes.length == 1) {
				Object o = callableStatement.getObject(outIndexes[0]);
				if (o instanceof ResultSet) { // result from cursor
					result = new Result((ResultSet) o, 0);
				} else // value
					if (outParmsNames != null && outParmsNames.length > 0)
						result = new Result(new String[]{outParmsNames[0]}, new Object[]{o});
					else
						result = new Result(o);
			} else { // out parms (single or multiple, each value correspond to corresponding column.
				Object[] values = new Object[outIndexes.length];
				String[] columns = new String[outIndexes.length];
				for (int i = 0; i < outIndexes.length; i++){
					values[i] = callableStatement.getObject(outIndexes[i]);
					columns[i] = outParmsNames == null || outParmsNames.length == 0 ? Integer.toString(outIndexes[i]) : outParmsNames[i];
				}
				result = new Result(columns, values);
			}
		}
	}

	public Result procedure(String query, Object[] parms, int[] inIndexes, int[] outIndexes, String[] outColNames) {
		initFields(query, 0, parms);
		if (!started)
			start();
		try {
			prepareProcedure(outIndexes);
			replaceProcedureParms(inIndexes);
			boolean hasResultSet = callableStatement.execute();
			getProcedureResult(outIndexes, outColNames, hasResultSet);
			cleanup();
		} catch (Throwable e) {
			recover(e);
		}
		return result;
	}


	/**
	 * Use this if procedure takes no parms, and has no out parms. Procedure may return a result set.
	 *
	 * @param query is the string to execute
	 */
	public Result procedure(String query) {
		return procedure(query, new Object[]{}, new int[]{}, new int[]{}, new String[]{});
	}

	/**
	 * @param query
	 * @param parms an array of objects bound in order to the ? in query.
	 */
	public Result procedure(String query, Object[] parms) {
		return procedure(query, parms, new int[]{}, new int[]{}, new String[]{});
	}

	/**
	 * Use this if procedure takes parms at the given in indexes and has out parms at the given out indexes.
	 *
	 * @param query is the string to execute
	 */
	public Result procedure(String query, Object[] parms, int[] inIndexes, int[] outIndexes) {
		return procedure(query, parms, inIndexes, outIndexes, null);
	}

	/**
	 * Use this if procedure takes parms at the given in indexes and has no out parms. Procedure may return a result set.
	 *
	 * @param query is the string to execute
	 */
	public Result procedure(String query, Object[] parms, int[] inIndexes) {
		return procedure(query, parms, inIndexes, new int[]{}, null);
	}

	/**
	 * Use this if procedure takes no parms, takes out parms, procedure may also return a result set.
	 *
	 * @param query is the string to execute
	 * @param  outParms the indexes of the out parms.
	 */
	public Result procedure(String query, int[] outParms) {
		return procedure(query, new Object[]{}, new int[]{}, outParms, new String[]{});
	}

	/**
	 * Use this if procedure takes no parms, takes out parms, procedure may also return a result set.
	 *
	 * @param query is the string to execute
	 * @param  outParms represent the index of that out parm.
	 * @param  outColNames names for the returned out parm values. Otherwise the out parm indexes are used
	 *         as names when there are several out parms.
	 */
	public Result procedure(String query, int[] outParms, String[] outColNames) {
		return procedure(query, new Object[]{}, new int[]{}, outParms, outColNames);
	}

	/**
	 * Mapped result goes into a bean
	 */
	private void doResultMapperCallback(ResultSet resultSet) throws Throwable {
		this.beanResult = new ArrayList(fetchSize);
		StringBuilder sb = new StringBuilder();
		ResultSetMetaData metaData = resultSet.getMetaData();
		int cols = metaData.getColumnCount();
		String[] key = new String[cols + 1];
		for (int i = 1; i <= cols; i++) { // loop through all columns of the result set
			key[i] = metaData.getColumnName(i).toLowerCase();
			sb.append(key[i]);
			if (i < cols)
				sb.append(":");
		}
		DB.logger.debug(sb);
		while (resultSet.next()) { // begin loop through all rows in the result set
			HashObject row = new HashObject();
			for (int i = 1; i <= cols; i++) { // begin loop through all columns in the row
				row.put(key[i], resultSet.getString(i));
			}
			beanResult.add(resultMapper.mapRow(row));
		}
		DB.logger.debug("\n" + this.beanResult.size() + " rows returned");
	}

	/**
	 * Whether query results are cached.
	 */
	public boolean useCache() {
		return useCache;
	}

	/**
	 * Turn result caching on or off, creating the cache if needed.
	 *
	 * @param useCache
	 */
	public void useCache(boolean useCache) {
		this.useCache = useCache;
		if (useCache && cache == null)
			flushCache();
	}

	public void setCacheConcurrency(int concurrencyLevel) {
		this.cacheConcurrency = concurrencyLevel;
		flushCache();
	}

	/**
	 * Drop whole cache
	 */
	public void flushCache() {
		if (cache != null) {
			for (String statement : (Set<String>) cache.keySet()) {
				cache.remove(statement);
			}
		} else {
			cache = new ConcurrentHashMap<String, Object>(1000, 0.75f, cacheConcurrency);
		}
	}

	/**
	 * Drop a single statement from the cache
	 *
	 * @param query the unique statement string to drop
	 */
	public void flushStatement(String query) {
		if (query != null && cache != null)
			cache.remove(query);
	}

	/**
	 * Convenience method to cancel the current running preparedStatement, callableStatement, statement
	 */
	public void cancel() {
		Statement active = null;
		if (preparedStatement != null)
			active = preparedStatement;
		else if (callableStatement != null)
			active = callableStatement;
		else if (statement != null)
			active = statement;
		if (active != null) {
			try {
				active.cancel();
			} catch (Exception e2) {
			}
		}
	}

	// Batch Updates
	private boolean inBatch;

	public class Result extends ArrayList<HashObject> implements List<HashObject> {

		/**
		 * Store the resultSet if there is one
		 */
		ResultSet resultSet = null;

		/**
		 * Single update
		 */
		int recordsAffected = 0;

		/**
		 * Batch update
		 */
		int[] failedBatchIndexes;
		int[] batchRecordsAffected;

		/**
		 * Column names of the result set
		 */
		private String[] colNames;

		public HashObject get(int index) {
			return super.get(index);
		}

		public HashObject first() {
			return super.get(0);
		}

		/**
		 * Main result constructor, also used for batch updates
		 *
		 * @param set
		 * @param recordsAffected
		 * @param failedBatchIndexes
		 * @param updateCounts
		 * @throws Throwable
		 */
		public Result(ResultSet set, int recordsAffected, int[] failedBatchIndexes, int[] updateCounts) throws Throwable {
			super(fetchSize);
			this.resultSet = set;
			this.recordsAffected = recordsAffected;
			this.failedBatchIndexes = failedBatchIndexes;
			this.batchRecordsAffected = updateCounts;
			if (set != null)
				populateResults();
		}

		/**
		 * Query or single update constructor
		 *
		 * @param set
		 * @param recordsAffected
		 * @throws Throwable
		 */
		public Result(ResultSet set, int recordsAffected) throws Throwable {
			this(set, recordsAffected, null, null);
		}


		/**
		 * Return result row value in key "return".
		 *
		 * @param value
		 */
		public Result(Object value) {
			super(1);
			this.recordsAffected = 0;
			if (value != null) {
				add(new HashObject());
				get(0).put("return", value);
			}
		}

		/**
		 * These are out parms
		 *
		 * @param names
		 * @param values
		 */
		public Result(String[] names, Object[] values) {
			for (int i = 0; i < names.length; i++) {
				add(new HashObject());
				get(i).put(names[i], values[i]);
			}
		}

		/**
		 * Notice that the key in the map must relate to a column that is in the result.
		 *
		 * @param column the column whose values group the rows.
		 *               Remap allows you to make mappings in your Result/List for easier referencing.
		 *
		 */
		public Map<String, List<HashObject>> remap(String column) {
			Map<String, List<HashObject>> remap = new HashMap<String, List<HashObject>>();
			for (HashObject ho : this) {
				if (remap.keySet().contains(ho.get(column))) {
					List<HashObject> mapList = remap.get(ho.get(column));
					mapList.add(ho);
				} else {
					List<HashObject> newList = new ArrayList<HashObject>();
					newList.add(ho);
					remap.put(ho.get(column), newList);
				}

			}
			return remap;
		}

		/**
		 * Unwrap the result into a simple map
		 */
		public List<Map> unwrapAll() {
			List<Map> unwrappedResult = new ArrayList<Map>(this.size());
			for(HashObject o: this){
				unwrappedResult.add(o.toMap());
			}
			return unwrappedResult;
		}

		@Override
		public Iterator<HashObject> iterator() {
			return super.iterator();
		}

		/**
		 * Populate the result from the resultSet
		 *
		 * @throws Throwable
		 */
		private void populateResults() throws Throwable {
			errorMessage = "Unable to populate results from the database";
			String[] row;
			StringBuilder sb = null;
			int cols;
			IntMap colNameIntMap;
			//java.sql meta data objects
			ResultSetMetaData metaData = resultSet.getMetaData();
			cols = metaData.getColumnCount();
			colNames = new String[cols];
			sb = new StringBuilder();
			// make the colNames from metaData
			for (int i = 1; i <= cols; i++) {
				String columnName = metaData.getColumnName(i).toLowerCase();
				if (columnName.length() == 0) { // no column name, fall back to the column label
					columnName = metaData.getColumnLabel(i).toLowerCase();
				}
				colNames[i - 1] = columnName;
				if (i < cols)
					sb.append(colNames[i - 1] + ":");
				else
					sb.append(colNames[i - 1]);
			}
			// instantiate intMap
			colNameIntMap = new IntMap(colNames);
			DB.logger.debug(sb);
			while (resultSet.next()) { // begin loop through all rows in the result set
				row = new String[cols];
				for (int i = 1; i <= cols; i++) { // begin loop through all columns in the row
					row[i - 1] = resultSet.getString(i);
				}
				add(new HashObject(colNameIntMap, row));
			}
			DB.logger.debug("\n" + size() + " rows returned");
		}

		@Override
		public boolean isEmpty() {
			return size() == 0;
		}

		public int getRecordsAffected() {
			return this.recordsAffected;
		}

		/**
		 * @param recordsAffected
		 */
		public void setRecordsAffected(int recordsAffected) {
			this.recordsAffected = recordsAffected;
		}

		public int[] getBatchRecordsAffected() {
			return this.batchRecordsAffected;
		}

		public int[] getFailedBatchIndexes() {
			return this.failedBatchIndexes;
		}

		public String[] getColumnNames() {
			return this.colNames;
		}

		public Comparator getComparator(int index) {
			return new ColumnComparator(index);
		}

		public Comparator getComparator(String column) {
			return new ColumnComparator(column);
		}

	}

	public abstract static class AutoCleanupTX {
		public abstract void execute() throws Exception;
	}

	public abstract static class ResultMapper {
		public abstract Object mapRow(HashObject ho) throws Exception;
	}

	// Private Classes

	/**
	 * We need a comparable of our HashObjects when sorting, hence the comparable methods
	 */
	class ColumnComparator implements Comparator {

		int colIndex = 0;
		String colName = null;

		ColumnComparator(int index) {
			this.colIndex = index;
		}

		ColumnComparator(String column) {
			this.colName = column;
		}

		public int compare(Object o1, Object o2) {

			HashObject s1 = (HashObject) o1;
			HashObject s2 = (HashObject) o2;

			if (this.colName != null)
				return s1.get(this.colName).compareTo(s2.get(this.colName));
			else
				return ((String) s1.get(this.colIndex)).compareTo((String) s2.get(this.colIndex));
		}
	}
}
