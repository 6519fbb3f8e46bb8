/*
 * Checks the data helpers: conversion between JSON and HashObject, XPath reads through XML,
 * sorting and copying of HashObjects and their IntMap positions, the keyed lists MappedList and
 * ListBackedMap, Stack, and date formatting. Every test builds its own objects, so no state is
 * shared between them.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.EmptyStackException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * JSON, XML and the data helpers.
 */
class DataTest {

	/**
	 * A bean whose name property keys the lists in listsKeyedByAProperty.
	 */
	public static class Item {
		String name;

		Item(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	@Test
	void convertsBetweenJSONAndHashObjects() {
		HashObject ho = new HashObject();
		ho.put("a", "1");
		assertEquals("{\"a\":\"1\"}", JSON.toJSON(ho));
		assertEquals("{\"k\":\"v\"}", JSON.toJSON("k", "v"));
		// Only the top level becomes a HashObject; the nested object n stays a JSONObject whose m
		// is the integer 1.
		HashObject back = JSON.toHashObject(new JSONObject("{\"x\":\"y\",\"n\":{\"m\":1}}"));
		assertEquals("y", back.get("x"));
		assertEquals(0, JSON.toHashObject(new JSONObject("{}")).size());
		assertEquals(1, ((JSONObject) back.getObject("n")).get("m"));

		JSONArray rows = new JSONArray("[{\"id\":\"7\",\"v\":\"a\"},{\"id\":\"8\",\"v\":\"b\"}]");
		// Rows are keyed by their id value, so "8" finds the row whose v is b.
		HashObject byId = JSON.arrayToHashObject(rows, "id");
		assertEquals("b", ((HashObject) byId.getObject("8")).getObject("v"));
		assertEquals(0, JSON.arrayToHashObject(new JSONArray(), "id").size());
	}

	@Test
	void readsXMLThroughXPath() {
		XML xml = new XML().parse("<a><b>text</b><empty/><item>1</item><item>2</item></a>");
		assertEquals("text", xml.valueOf("/a/b"));
		// A missing node reads as an empty string, and both an empty element and a missing node
		// fall back to the default.
		assertEquals("", xml.valueOf("/a/missing"));
		assertEquals("default", xml.valueOf("/a/empty", "default"));
		assertEquals("default", xml.valueOf("/a/missing", "default"));
		assertEquals("text", xml.valueOf("/a/b", "default"));
		assertEquals(2, xml.nodesAt("//item").size());
		// Malformed XML surfaces as a RuntimeException.
		assertThrows(RuntimeException.class, () -> new XML().parse("<a>"));
	}

	@Test
	void hashObjectsCopySortAndConvert() {
		HashObject grades = new HashObject();
		for (String[] g : new String[][] { { "x", "C" }, { "y", "A" }, { "z", "B" } }) {
			HashObject child = new HashObject();
			child.put("grade", g[1]);
			grades.put(g[0], child);
		}
		HashObject ungraded = new HashObject();
		grades.put("w", ungraded);
		// Children sort by grade A, B, C, and the child without a grade comes last, at index 3.
		HashObject sorted = grades.sort("grade");
		assertEquals("A", ((HashObject) sorted.get(0)).get("grade"));
		assertEquals("C", ((HashObject) sorted.get(2)).get("grade"));
		assertEquals(ungraded, sorted.get(3));
		HashObject copy = grades.copy("y");
		assertEquals(1, copy.size());
		assertTrue(grades.copy().toMap().equals(grades.toMap()));

		// The IntMap gives column positions; the null name is then answered from put's "fallback",
		// and extra lives only among the keys, so size counts 2 columns and keySet holds 3.
		HashObject row = new HashObject(new IntMap(new String[] { "id", "name" }), new String[] { "1", null });
		row.put("name", "fallback");
		row.put("extra", "e");
		assertEquals("1", row.get("id"));
		assertEquals("fallback", row.get("name"));
		assertEquals("1", row.get(0));
		assertEquals(2, row.size());
		assertEquals(3, row.keySet().size());
		assertEquals("1", new HashObject(new IntMap(new String[] { "id" }), new String[] { "1" }).toMap().get("id"));
	}

	@Test
	void intMapKeepsPositionsThroughCollisions() {
		// "Aa" and "BB" share a hash code, and 1 bucket puts every key in one
		IntMap map = new IntMap(new String[] { "Aa", "BB", "c" }, 1);
		assertEquals(0, map.get("Aa"));
		assertEquals(1, map.get("BB"));
		assertEquals(2, map.get("c"));
		assertEquals(-1, map.get("d"));
		assertEquals(-1, new IntMap(new String[] { "a" }).get("b"));
		// a bucket that holds another key's position
		assertEquals(-1, new IntMap(new String[] { "a" }, 1).get("b"));
	}

	@Test
	void listsKeyedByAProperty() {
		for (boolean rejectDupes : new boolean[] { false, true }) {
			MappedList ml = new MappedList(Item.class, "name", rejectDupes);
			ListBackedMap lbm = new ListBackedMap(Item.class, "name", rejectDupes);
			Item first = new Item("a");
			Item again = new Item("a");
			for (List list : new List[] { ml, lbm }) {
				assertTrue(list.add(first));
				// add refuses a second item with the same name only when rejectDupes is set.
				assertEquals(!rejectDupes, list.add(again));
				assertEquals(rejectDupes ? 1 : 2, list.size());
			}
			// Without rejection the later item wins the keyed lookup, while both stay in the list.
			assertEquals(rejectDupes ? first : again, ml.get("a"));
			assertEquals(rejectDupes ? first : again, lbm.get("a"));
			ml.putAll(Map.of("b", new Item("b")));
			lbm.putAll(Map.of("b", new Item("b")));
			assertEquals(rejectDupes ? 2 : 3, ml.size());
			assertEquals(ml.size(), lbm.size());
		}
		MappedList plain = new MappedList();
		plain.add("x");
		// A MappedList built without a key property finds nothing by key.
		assertNull(plain.get("x"));
		assertFalse(plain.containsKey("x"));
		assertThrows(RuntimeException.class, () -> new ListBackedMap().add("x"));
	}

	@Test
	void stackAndDates() {
		Stack<String> s = new Stack<String>();
		s.push("a");
		s.push("b");
		// search counts from the top starting at 1, so a under b is at 2.
		assertEquals(2, s.search("a"));
		assertEquals(-1, s.search("z"));
		assertEquals("b", s.pop());
		assertEquals("a", s.peek());
		s.pop();
		assertTrue(s.empty());
		assertThrows(EmptyStackException.class, s::pop);

		// GregorianCalendar months start at 0, so month 1 is February, which formats as
		// 02/03/2024.
		Date d = new GregorianCalendar(2024, 1, 3).getTime();
		assertEquals("02/03/2024", DATE.toString(d));
		assertEquals("02/03/2024", DateUtil.toString(d));
		// DATE_2 gives 8 digits and DATE_TIME 14.
		assertTrue(DATE.now(DATE.DATE_2).matches("\\d{8}"));
		assertTrue(DATE.now(DATE.DATE_TIME).matches("\\d{14}"));
	}
}
