/*
 * Fills a Tag's body from a String, or repeats the body template once per element of a List and
 * fills each copy. The ids come from the first element, and each id names a child tag that is
 * looked up from the current copy's start. Each element's values are written into those tags
 * before the next template copy is spliced in just after the filled one.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.MappedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Div  extends Tag {

	Map<String,Object> replacements = new HashMap<String,Object>();
	List<String> ids = new ArrayList<String>();
	
	
	public Div(Tag tag)  {
		tag.copyOnto(this);
	}

	@Override
	public void populate(Object obj) {
		if(obj instanceof String) {
			super.insertIntoBody((String)obj);
		} else {
			getIds(obj);
			Extent body = super.getBody();
			// Example: a body spanning 100..120 gives 20; if the first element's fills add 5
			// chars, insertAt moves to 125 and a fresh 20-char copy is inserted there.
			int bodyLength = body.end - body.start;
			int insertAt = body.start;
			int bodyStaticLength = bodyLength;
			Iterator it = getIterator(obj);
			while(it.hasNext()) {
				Object o = it.next();
				for(String id : ids) {
					Tag tag = Tag.tagFromId(src, id, insertAt);
					if(tag != null) {
						String value = getNextValue(id, o);
						// Grows by what each fill adds, so that insertAt lands just past the
						// filled copy when the next template copy is added.
						int before = src.length();
						tag.populate(value);
						src = tag.src;
						bodyLength += src.length() - before;
					}
				}
				// No copy follows the last element, so N elements fill exactly N copies of the
				// body.
				if(it.hasNext()) {
					//copy the body template for the next element
					insertAt += bodyLength;
					bodyLength = bodyStaticLength;
					this.src = 
						src.substring(0, insertAt) + body.toString() + src.substring(insertAt);
				}
			}
		}
	}
	
	/**
	 * A String element gives the same value for every id; a Map or MappedList element is looked up
	 * by id, and anything else yields null.
	 */
	private String getNextValue(String id, Object obj) {
		if(obj instanceof String) {
			return (String) obj;
		} else if(obj instanceof Map) {
			return (String) ((Map)obj).get(id);
		} else if(obj instanceof MappedList) {
			return (String) ((MappedList)obj).get(id);
		} else if(obj instanceof Object) {
			return null;
		} else {
			return null;
		}
	}
	
	private Iterator getIterator(Object object) {
		if(object instanceof List) {
			return ((List)object).iterator();
		}
		return null;
	}

	/**
	 * Only the first element sets the ids, so later elements are read with the same keys; an empty
	 * list adds none.
	 */
	private void getIds(Object object) {
		if(object instanceof Collection) {
			if(object instanceof List) {
				List list = (List) object;
				if(list.size() > 0) {
					Object obj = list.get(0);
					if(obj instanceof Map) {
						idsFromMap((Map) obj);
					} else if(obj instanceof MappedList) {
						idsFromMappedList((MappedList) obj);
					} else if(obj instanceof String) {
						idsFromList((String) obj);
					} else {
						idsFromObject(obj);
					}
				}
			}
		}
	}
	
	private void idsFromObject(Object object) {
		
	}

	private void idsFromList(String string) {
		ids.add("item");
	}

	private void idsFromMappedList(MappedList object) {
		ids.addAll(object.keySet());
	}

	public void idsFromMap(Map map) {
		Iterator it = map.keySet().iterator();
		while(it.hasNext()) {
			((List) ids).add(it.next());
		}
	}
}
