/*
 * Exercises DB against a fresh in-memory H2 database per test: setUp registers a JdbcDataSource in
 * Context's env under the name test, and each DB built with that name gets its connections from
 * it. The person table is seeded with Ann in Oslo, Bob in Rome and Cid in Oslo, and the tests
 * check queries, caching, transactions, batches, procedures, data sources and beans built from
 * XML, and datasets loaded through DatasetUtils. count() reads the row count through the same DB,
 * so it sees what the current connection state allows.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DB, its transactions and batches, DataSources from XML and DatasetUtils, on H2.
 */
class DBTest {

	/**
	 * Incremented before each test, so each test opens a new database name (db1, db2, ...) and
	 * never sees another test's rows.
	 */
	static int databases;
	DB db;

	@BeforeEach
	void setUp() {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the seeded
		// rows survive from one statement to the next.
		ds.setURL("jdbc:h2:mem:db" + ++databases + ";DB_CLOSE_DELAY=-1");
		Context.putEnv("test", ds);
		db = new DB("test");
		db.update("create table person (id int primary key, name varchar(20), city varchar(20))");
		db.query("insert into person values (1, ?, ?)", "Ann", "Oslo");
		// execute fills the SQL with String.format, so the values are written as literals instead
		// of bound parameters.
		db.execute("insert into person values (%d, '%s', '%s')", 2, "Bob", "Rome");
		db.query("insert into person values (3, ?, ?)", "Cid", "Oslo");
	}

	int count() {
		// Values come back from a row as strings, hence the parse.
		return Integer.parseInt(db.query("select count(*) as n from person").first().get("n"));
	}

	@Test
	void queriesRowsWithParametersAndWorksWithThem() {
		DB.Result r = db.query("select id, name, city from person where city = ? order by id", "Oslo");
		assertEquals(2, r.size());
		assertEquals("Ann", r.first().get("name"));
		assertEquals("Oslo", r.get(1).get(2));
		assertArrayEquals(new String[] { "id", "name", "city" }, r.getColumnNames());
		// Going by the expected Bob, the leading 1 means the first array element fills %s and the
		// remaining "2" binds the ?, giving id 2.
		assertEquals("Bob", db.query("select %s from person where id = ?", 1, new Object[] { "name", "2" }).first().get("name"));
		assertEquals(1, db.update("update person set city = 'Bergen' where id = 3").getRecordsAffected());

		DB.Result all = db.query("select name, city from person");
		// Groups rows by city; after the update only Cid lives in Bergen.
		Map<String, List<HashObject>> byCity = all.remap("city");
		assertEquals(1, byCity.get("Bergen").size());
		List<HashObject> sorted = new ArrayList<HashObject>(all);
		Collections.sort(sorted, all.getComparator("name"));
		Collections.reverse(sorted);
		assertEquals("Cid", sorted.get(0).get("name"));
		// Column index 1 is city, so Bergen sorts before Oslo and Rome.
		Collections.sort(sorted, all.getComparator(1));
		assertEquals("Bergen", sorted.get(0).get("city"));
		assertEquals("Rome", all.unwrapAll().get(1).get("city"));

		// The mapper turns each row into one object, here the upper-cased name, in the order the
		// query returns.
		List names = db.query("select name from person order by id", new DB.ResultMapper() {
			public Object mapRow(HashObject ho) {
				return ho.get("name").toUpperCase();
			}
		});
		assertEquals(List.of("ANN", "BOB", "CID"), names);
	}

	public static class Person {
		Integer id;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}
	}

	@Test
	void rowsWorkAsMapsAndFillBeans() {
		HashObject row = db.query("select id, name, city from person where id = 1").first();
		assertEquals("Ann", row.getObject("name"));
		assertTrue(row.containsKey("city"));
		assertEquals(Map.of("name", "Ann", "city", "Oslo"), row.copy("name", "city").toMap());
		// toBean fills the Integer id of Person from the row's string "1".
		assertEquals(1, ((Person) HashUtils.toBean(row, new Person())).getId());
		row.put("note", "vip");
		Map all = Map.of("id", "1", "name", "Ann", "city", "Oslo", "note", "vip");
		assertEquals(all, row.copy().toMap());
		// Every value goes through JSON as a string, including id, so the map equals the one built
		// above.
		assertEquals(all, new JSONObject(JSON.toJSON(row)).toMap());
	}

	@Test
	void cachesResultsUntilTheStatementIsFlushed() {
		db.useCache(true);
		String sql = "select name from person";
		DB.Result first = db.query(sql);
		db.query("insert into person values (4, ?, ?)", "Dan", "Rome");
		// While caching is on, the same SQL returns the same Result object even after an insert;
		// flushStatement drops it so the next query sees 4 rows.
		assertSame(first, db.query(sql));
		db.flushStatement(sql);
		assertEquals(4, db.query(sql).size());
	}

	@Test
	void aNameWithoutDataSourceFails() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new DB("nowhere").query("select 1"));
		assertEquals("The datasource is not available", e.getMessage());
	}

	@Test
	void transactionsCommitAndRollBack() {
		db.begin();
		db.query("insert into person values (4, ?, ?)", "Dan", "Rome");
		db.commit();
		assertEquals(4, count());

		db.begin();
		db.query("insert into person values (5, ?, ?)", "Eve", "Rome");
		db.rollback();
		assertEquals(4, count());

		db.begin();
		db.query("insert into person values (5, ?, ?)", "Eve", "Rome");
		// The duplicate id fails, and the count stays 4, so Eve's insert in the same transaction
		// is rolled back too.
		assertThrows(RuntimeException.class, () -> db.query("insert into person values (1, ?, ?)", "Dup", "Rome"));
		assertEquals(4, count());

		// a transaction with no statement ends too
		db.begin();
		db.commit();
		db.query("insert into person values (5, ?, ?)", "Eve", "Rome");
		// A separate DB instance sees 5 rows, so the empty transaction was ended and the later
		// insert was not left uncommitted.
		assertEquals(5, Integer.parseInt(new DB("test").query("select count(*) as n from person").first().get("n")));
	}

	@Test
	void autoCleanupTXRunsItsStatementsOnOneConnection() {
		// H2 keeps @v per connection: inside AutoCleanupTX both statements share one and read 7,
		// outside they run on different connections and read null.
		db.execute(new DB.AutoCleanupTX() {
			public void execute() {
				db.update("set @v = 7");
				assertEquals("7", db.query("select @v as v").first().get("v"));
			}
		});
		db.update("set @v = 7");
		assertNull(db.query("select @v as v").first().get("v"));
	}

	@Test
	void batchesReportCountsAndFailedIndexes() throws Exception {
		db.addBatch("insert into person values (?, ?, ?)", "10", "Fay", "Oslo");
		db.addBatch("insert into person values (?, ?, ?)", "11", "Gus", "Oslo");
		// getRecordsAffected sums the batch: two inserts give 2.
		assertEquals(2, db.executeBatch().getRecordsAffected());
		db.addBatch("update person set city = ? where id = ?", "Rome", "10");
		assertEquals(1, db.executeBatch().getRecordsAffected());

		db.addBatch("insert into person values (?, ?, ?)", "12", "Hal", "Rome");
		db.addBatch("insert into person values (?, ?, ?)", "1", "Dup", "Oslo");
		BatchUpdateException e = assertThrows(BatchUpdateException.class, () -> db.executeBatch());
		// The duplicate id 1 is at index 1 of the batch, so that is the index reported.
		assertArrayEquals(new int[] { 1 }, DB.getFailedBatchIndexes(e));
		db.addBatch("delete from person where city = ?", "Rome");
		// Hal's insert stayed despite the failed batch: the delete removes Bob, Fay (moved to
		// Rome) and Hal, 3 rows, leaving Ann, Cid and Gus.
		assertEquals(3, db.executeBatch().getRecordsAffected());
		assertEquals(3, count());
	}

	@Test
	void callsAProcedureThatReturnsRows() {
		// Defines an H2 alias backed by Java source that returns a ResultSet of names in Oslo
		// ordered by id.
		db.update("create alias people_in as $$ java.sql.ResultSet peopleIn(java.sql.Connection c, String city)"
				+ " throws java.sql.SQLException { java.sql.PreparedStatement p = c.prepareStatement("
				+ "\"select name from person where city = ? order by id\"); p.setString(1, city); return p.executeQuery(); } $$");
		DB.Result r = db.procedure("call people_in(?)", new Object[] { "Oslo" });
		// Oslo by id gives Ann then Cid, so index 1 is Cid.
		assertEquals("Cid", r.get(1).get("name"));
	}

	@Test
	void buildsADataSourceAndBeansFromXML(@TempDir Path dir) throws Exception {
		Path xml = Files.writeString(dir.resolve("datasources.xml"), "<datasources><datasource key=\"pooled\""
				+ " class=\"org.apache.commons.dbcp.BasicDataSource\" driverClassName=\"org.h2.Driver\""
				+ " url=\"jdbc:h2:mem:pooled\" username=\"sa\" password=\"\"/></datasources>");
		// The factory holds the built BasicDataSource under its key, which is registered so DB can
		// look it up by name.
		HashObject factory = HashUtils.loadFactory(xml.toString());
		Context.putEnv("pooled", factory.getObject("pooled"));
		assertEquals("1", new DB("pooled").query("select 1 as one").first().get("one"));

		Path beans = Files.writeString(dir.resolve("beans.xml"), "<metrics period=\"day\"><metric attribute=\"cpu\" count=\"3\" avg=\"1.5\"/>"
				+ "<metric attribute=\"disk\" count=\"4\"><polled>now</polled></metric></metrics>");
		HashObject h = HashUtils.hashFromXML(beans.toString());
		assertEquals("day", h.get("period"));
		// Each metric element becomes a bean; attributes and the polled child element fill its
		// properties, with count and avg converted to numbers.
		List<HashUtils.Test> list = HashUtils.toBeans(h.getObject("metric"), HashUtils.Test.class);
		assertEquals("cpu", list.get(0).getAttribute());
		assertEquals(1.5, list.get(0).getAvg());
		assertEquals(4, list.get(1).getCount());
		assertEquals("now", list.get(1).getPolled());
		assertEquals("disk", HashUtils.listFromXML(beans.toString()).get(1).get("attribute"));
	}

	@Test
	void loadsADatasetDescribedInXML(@TempDir Path dir) throws Exception {
		Path xml = Files.writeString(dir.resolve("dataset.xml"), "<dataset>"
				+ "<table name=\"city\" drop=\"true\"><attribute name=\"id\" type=\"int\" required=\"true\"/>"
				+ "<attribute name=\"name\" type=\"varchar(20)\"/></table>"
				+ "<table name=\"town\" copy=\"city\"><attribute name=\"country\" type=\"varchar(20)\"/></table>"
				+ "<index name=\"city_name\" table=\"city\" type=\"unique\"><column name=\"name\"/></index>"
				+ "<insert><city id=\"1\" name=\"Oslo\"/><city id=\"2\" name=\"Rome\"/><town id=\"3\" name=\"Hove\" country=\"UK\"/></insert>"
				+ "<query key=\"cityByName\">select id from city where name = ?</query></dataset>");
		DB loaded = DatasetUtils.load("test", xml.toString(), true, false);
		assertEquals("2", loaded.query((String) Context.get("cityByName"), "Rome").first().get("id"));
		assertEquals("UK", loaded.query("select country from town where id = 3").first().get("country"));
		// The unique index on city name rejects a second Oslo.
		assertThrows(RuntimeException.class, () -> loaded.query("insert into city values (9, 'Oslo')"));

		// rows of undeclared tables and columns are written raw
		Path undeclared = Files.writeString(dir.resolve("undeclared.xml"), "<dataset><insert><city id=\"1\"/></insert></dataset>");
		// A row for a table with no declaration is written as an insert of its attributes as they
		// stand.
		assertEquals(List.of("insert into city (id) values (1)\n"), DatasetUtils.getSQLFromXML(undeclared.toString()));
		Files.writeString(undeclared, "<dataset><table name=\"city\"><attribute name=\"name\" type=\"varchar(9)\"/></table>"
				+ "<insert><city id=\"1\"/></insert></dataset>");
		// With a table declared, the insert is the second statement and still writes only the
		// given column.
		assertEquals("insert into city (id) values (1)\n", DatasetUtils.getSQLFromXML(undeclared.toString()).get(1));
	}

	@Test
	void aLoggingDBWithoutEditorRunsOnTheEventThread() throws Exception {
		// Runs the query from inside the Swing event thread.
		javax.swing.SwingUtilities.invokeAndWait(() -> new SQLLoggingDB("test").query("select 1"));
	}
}
