package com.calnovio.ajl.servlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one HTML element of src as named ranges (START for the opening tag, ALL for the whole
 * element, BODY for the content between), each an Extent over the same src.
 */
public class Tag {
	private static final String BODY = "BODY";
	private static final String SPAN = "span";
	private static final String SELECT = "select";
	private static final String OPTION = "option";
	private static final String DIV = "div";
	private static final String INPUT = "input";
	public static final String START = "START";
	public static final String ALL = "ALL";
	protected Map <String,Extent> extents = new HashMap<String, Extent>();
	private static String ID_END = "\\s*\"";
	private static String ID_START = "id\\s*=\"\\s*";
	// ="value" after an attribute name: the quoted value runs to its closing quote
	private static final String ATTR_VALUE = "\\s*=\\s*\"[^\"]*\"";
	
	
	
	protected String type="";
	protected String src = "";
	private int idMatchPos = -1;
	static String VALUE_EQUALS_QUOTE = "value=\"";
	static String END_QUOTE = "\"";
	
	
	
	
	

	
	public Tag(){}
	
	public Tag(String src){
		this.src=src;
	}
	
	public Tag(String src, int idMatchPos) {
		this.src=src;
		this.idMatchPos = idMatchPos;
		
	}
	
	public void addExtent(String key, Extent extent){
		extents.put(key, extent);
	}
	
	
	public boolean hasBody(){
		String start = extents.get(Tag.START).toString();  
		// The opening tag ends in '>', so the character before it decides: "<br/>" has '/' at
		// index 3 and no body, while "<div>" has 'v' there.
		char last = start.charAt(start.length()-2);
		return (last != '/');
	}
	
	public void type(String type){
		this.type = type;
	}
	
	public String type(){
		return type;
	}
	
	public boolean nestable(){
		// type is lowercased by readType, so these exact comparisons match any case in the source.
		return type.equals(Tag.DIV) || type.equals(SPAN);
	}
	
	
	public Extent getExtent(String key){
		return extents.get(key);
	}
	
	
	
	
	public String toString(){
		String s = "";
		
		
		// HashMap order is unspecified, so the order of the extents in the result is not fixed.
		for(Iterator <Map.Entry<String,Extent>> it = extents.entrySet().iterator();it.hasNext();){
			Map.Entry <String,Extent> es = it.next();
			
			s = s + es.toString();
			
			
			  
		}
		
		return s;
	}
	
	
	

	/**
	 * start may point anywhere inside the opening tag. START must exist before readType, and type
	 * must be set before buildAll, because nestable depends on it.
	 */
	public Tag parseFromId(String src, int start)
	{
		this.src=src;
		addStartExtent(start);
		type = readType();
		buildAll();
		return this;
			
		
	}
	
	
	/**
	 * Needs the idMatchPos constructor; with the default -1, findOpen calls substring(0, -1) and
	 * throws.
	 */
	public Tag parseFromId()
	{
		addStartExtent(idMatchPos);
		type = readType();
		buildAll();
		
		return this;
			
		
	}
	
	
	private void buildAll(){
		
		// Only div and span count their own nesting, so an inner element of the same type does not
		// end the search early.
		addExtent(Tag.ALL, (this.nestable() ? this.getNestedTagExtent():this.getTagExtent()));
		
		
		
	}
	
	

	
	
	private Matcher matchStartOrEndTag(String src, String type){
		// Matches "<type" or "</type", ignoring case; type goes into the regex unescaped.
		Pattern p = Pattern.compile("<"+type + "|" + "</"+type, Pattern.CASE_INSENSITIVE);
		return p.matcher(src);
	}
	
	
	
	
	
	
	private boolean isStartTag(String startOrEndTag){
		// The matched text always begins with '<', so index 1 tells "</" apart from "<".
		return startOrEndTag.charAt(1) != '/';
	}
	
	
	

	public Extent getTagExtent(){
		
	 int start = getExtent(START).start;
	 
	
	// With "<span id="a">x</span>" and start 0, "</span" is at 14, so end = 0+14+2+4 = 20, and the
	// '>' found at 20 gives end 21.
	int end = start + src.substring(start).indexOf("</"+type()) + 2 + type().length();
	
	
	int index = src.substring(end).indexOf('>');
	if(index == -1) throw new RuntimeException("the end of the tag was not found");
	end += index + 1  ;
	return new Extent(src, start, end);
	}
	
	
	public Extent getNestedTagExtent()
	{
		// Starts at 1 for this element's own opening tag; the search begins at start+1 so that tag
		// is not counted again.
		int openTags = 1;
		
	 int start = getExtent(START).start;
	 
	 
	 
	 
	 int end = start + 1;
	 int endTag = -1;
	String endTagText=null;
	 
	
	// count nested open and close tags of the same type until the matching close tag is reached
	while (openTags != 0){
		
		Matcher m = matchStartOrEndTag(src.substring(end),type() );
		if(!m.find()) throw new RuntimeException("end tag not found");
		endTag = m.start();
		endTagText = src.substring(end).substring(m.start(), m.end());
		
		if(isStartTag(endTagText)){
			openTags++;
		}
		else{
			openTags--;
		}
		// Matcher positions are relative to src.substring(end), so they are added to move the
		// absolute position.
		end += m.end();
		
	}
	
	// end now sits just past "</type", so it moves one past the closing '>'.
	int index = src.substring(end).indexOf('>');
	if(index == -1) throw new RuntimeException("the end of the tag was not found");
	end += index + 1  ;
	
	
	return new Extent(src, start, end);
	}
	
	
	private void addStartExtent(int start){
		
		// The range runs from the '<' before start to one past the first '>' after it.
		addExtent(START, new Extent(src, findOpen(start), findClose(start)));
		
	}
	
	
	
	
	
	private int findOpen(int start){
		String s = this.src.substring(0,start);
		return s.lastIndexOf('<');
	}
	
	
	
	private int findClose(int start){
		int index = src.substring(start).indexOf('>');
		if(index == -1)throw new RuntimeException("Tag end not found");
		// A '>' 5 characters after start gives start+6, an exclusive end.
		return  index + start + 1;
	}
	
	
	
	private Extent buildBody(){
		Extent extent = null;
		if(hasBody()){
			Extent start = getExtent(START);
			Extent all = getExtent(ALL);
			// The last '/' in ALL belongs to "</type>", so subtracting 1 ends the body at that
			// '<'. For "<span id="a">x</span>" this gives [13,14), which is "x". Returns null for
			// self-closing tags.
			extent = new Extent(src, start.end, all.start + all.toString().lastIndexOf('/') - 1);
			
			addExtent(BODY, extent);
		
	
		}
		return extent;
	}
	
	
	

	
	
	protected Extent getBody(){
		// Rebuilt on every call from the current START and ALL, so edits to ALL show up here.
		return buildBody();
	}
	
	
	
	
		
	private String readType(){
		
		int start = extents.get(START).start;
		// The type runs from the character after '<' to the first white space, '/' or '>'.
		return src.substring(start).split("[\\s/>]", 2)[0].substring(1).toLowerCase();
	}
	
	
	protected void replaceAttr(String attr, String value){
		Extent start = extents.get(Tag.START);
		String startStr = extents.get(Tag.START).toString();
		
		// Finds only the first attr="value" in the opening tag. The quoted value runs to its
		// closing quote, and attr goes into the regex unescaped.
		Pattern p = Pattern.compile(attr + ATTR_VALUE, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(startStr);
		if (!m.find())insertAttr(attr, value);
		else
		{
			
			String attrString = makeAttr(attr, value);
			
			// replaceFirst returns the whole opening tag with the attribute swapped, and that
			// whole text replaces START in src. The value is taken literally, '$' and '\' too.
			attrString = m.replaceFirst(Matcher.quoteReplacement(attrString));
			
			int newLength = attrString.length();
			
			//*replace the internal source*
			//original start to original start.start
			src = src.substring(0, start.start)
			//the new string
			+ attrString
			//plus the rest of the string not in our extent
			+ src.substring(start.end);
			
			//now tell the extents to update to the new length
			grow(newLength - startStr.length());
			
			
			
		}
		
	}
	
	
	
	
	
	private void insertAttr(String attr, String value){
		
		// Inserts before the closing '>' (1 back) or, for a self-closing tag, before "/>" (2
		// back).
		int end = hasBody() ? 1 : 2;
		Extent start = extents.get(Tag.START);
		String attrString = makeAttr(attr, value);
		
		//*replace the internal source*
		//original start to original start.start
		src = src.substring(0, start.end-end)
		//the new string
		+ attrString
		//plus the rest of the string not in our extent
		+ src.substring(start.end-end);
		
		//now tell the extents to update to the new length
		grow(attrString.length());
	}

	/**
	 * The opening tag grew by delta (or shrank), so START and ALL end that much later.
	 */
	private void grow(int delta){
		for(String key : new String[] {START, ALL}){
			Extent extent = extents.get(key);
			if(extent != null){
				extent.src = src;
				extent.end += delta;
			}
		}
	}
	
	
	
	
	
	/**
	 * Builds ` attr="value"` with a leading space and no escaping of value.
	 */
	private String makeAttr(String attr, String value){
		return new StringBuilder()
		.append(" ")
		.append(attr)
		.append("=")
		.append("\"")
		.append(value)
		.append("\"")
		.toString();
	}
	
	
	protected String getAttrString(String attr){
		String startStr = extents.get(Tag.START).toString();
		Pattern p = Pattern.compile(attr + ATTR_VALUE, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(startStr);
		// group() throws IllegalStateException when attr is absent, so check findAttr first.
		m.find();
		return m.group();
	}
	
	
	
	
	
	protected String getAttrValue(String attr){
		String startStr = extents.get(Tag.START).toString();
		String val = null;
		Pattern p = Pattern.compile(attr + ATTR_VALUE, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(startStr);
		// For value="abc", the text after '=' is "abc" in quotes and the quotes are then stripped.
		// Returns null when attr is absent.
		if(m.find()){
		val = m.group();
		val = val.substring(val.indexOf('=')+1);
		int equalsCount = 2;
		while((val.charAt(0) != '"'))
		{
			val = val.substring(val.indexOf('=')+equalsCount++);
		}
		
		val = val.substring(1);
		val = val.substring(0, val.lastIndexOf('"'));
		}
		
		return val;
	}
	
	
	
	
	/**
	 * Case-insensitive "true" or "yes"; a null value throws.
	 */
	protected boolean isTrue(String value){
		if(value.equalsIgnoreCase("true")) return true;
		if(value.equalsIgnoreCase("yes")) return true;
		return false;
	}
	
	
	
	
	
	
	public static Tag tagFromId(String fullSrc, String id){
		return tagFromId(fullSrc, id, 0);
	}
	
	public static Tag tagFromId(String fullSrc, String id, int start){
		Tag tag = null;
		// The match starts at the 'i' of id, inside the opening tag, and parseFromId walks back to
		// its '<'. Returns null when the id is missing or the type is not handled.
		Pattern p = Pattern.compile(ID_START +   id + ID_END ,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fullSrc);
		if(m.find(start)){
		tag = new Tag().parseFromId(fullSrc, m.start());
		if(tag != null) tag = tag.morphByType();
		}
		return tag;
	}
	
	
	
	
	public static Tag tagFromType(String fullSrc, String type, int start){
		Tag tag = null;
		
		Pattern p = Pattern.compile("<" + type ,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fullSrc);
		if(m.find(start)){
		// m.end is just past "<type", still inside the opening tag.
		tag = new Tag().parseFromId(fullSrc, m.end());
		if(tag != null) tag = tag.morphByType();
		}
		return tag;
	}
	
	
	
	public void populate(Object o){
	}
	

	/**
	 * Returns null for any type not listed here.
	 */
	protected Tag morphByType(){
		Tag tag = null;
		
		if(type.equals(INPUT)){
		tag = new Input(this).morphByType();
		
		}
		else if (type.equals(DIV))
			tag = new Div(this);
		else if (type.equals(SPAN))
			tag = new Span(this);
		else if (type.equals(SELECT))
			tag = new Select(this);
			else if (type.equals(OPTION))
				tag = new Option(this);
		
		return tag;
		
	}
	
	
	
	
	
	
	
	
	protected void copyOnto(Tag tag){
		// The extents map is shared, not copied, so the returned subtype and this tag see the same
		// Extent objects.
		tag.extents = extents;
		tag.idMatchPos = idMatchPos;
		tag.src = src;
		tag.type = type;
	}
	
	
	
	
	
	
	/**
	 * Inserts str right after the opening tag; only ALL is stretched to cover it.
	 */
	public void insertIntoBody(String str){
		Extent start = extents.get(Tag.START);
		Extent all = extents.get(Tag.ALL);
		int newLength = str.length();
		
		//*replace the internal source*
		//original start to original start.start
		src = src.substring(0, start.end)
		//the new string
		+ str
		//plus the rest of the string not in our extent
		+ src.substring(start.end);
		
		//now tell the extent to update to the new length
		all.src = src;
		all.end +=  newLength;
	
		
		
	}
	

	
	
	
	
	protected boolean findAttr(String attr){
		
		
		String startStr = extents.get(Tag.START).toString();
		
		Pattern p = Pattern.compile(attr + ATTR_VALUE, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(startStr);
		return m.find();
	}
	
	
	
	
	protected void removeAttr(String attr){
		Extent start = extents.get(Tag.START);
		String startStr = extents.get(Tag.START).toString();
		Pattern p = Pattern.compile(attr + ATTR_VALUE, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(startStr);
		if (m.find()) {
			
			int remove = m.end() - m.start();
			// m.start is relative to the opening tag text, so it is offset by start.start.
			int removeFrom = start.start + m.start();
			
			//*replace the internal source*
			//original start to original start.start
			src = src.substring(0, removeFrom)
			//plus the rest of the string not in our extent
			+ src.substring(removeFrom + remove);
			
			//now tell the extents to update to the new length
			grow(-remove);
			
			
			
		}
	}
	
}
