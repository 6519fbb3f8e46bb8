package com.calnovio.ajl.servlet;

import com.calnovio.ajl.HashObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Checks one form value against a chain of rules, stops at the first rule it fails, and adds that
 * rule's message to an Errors under the field name. Rules come from the shared constants, from the
 * factory methods for rules that take a parameter, or from their names resolved by reflection.
 * Each rule class keeps its message in a static field, so setMessage on one instance changes it
 * for every instance of that class. Separate helpers HTML-escape strings, either alone or in place
 * in a HashObject.
 */
public class Validator {

	public static final __validator REQUIRED=new _required();
	public static final __validator NUM=new _isnum();
	public static final __validator ALPHA=new _isalpha();
	public static final __validator BAD_CHARS=new _badchars();
	public static final __validator ALPHANUM=new _isalphanum();
	public static final __validator ALPHANUMSPACE=new _isalphanumspace();
	public static final __validator DATE=new _date(DateFormat.SHORT,0);
	public static final __validator NO_FUTURE_DATE=new _date(DateFormat.SHORT,-1);
	public static final __validator FUTURE_DATE=new _date(DateFormat.SHORT,1);
	/**
	 * These three fixed instances use a limit of 0; MIN_LEN(n), MAX_LEN(n) and MAX_VAL(n) build
	 * rules with a real limit.
	 */
	public static final __validator MIN_LEN=new _minlen(0);
	public static final __validator MAX_LEN=new _maxlen(0);
	public static final __validator MAX_VAL=new _maxval(0);
	
	public static Errors valid(String field, String value, String[] rules){
		return valid(field, value, rules(rules));
	}
	
	public static Errors valid(Errors errors,String field, String value, String[] rules){
		return valid(errors, field, value, rules(rules));
	}

	/**
	 * A rule name is the name of one of the rules above in any case: "required", "num", "bad_chars".
	 */
	private static __validator[] rules(String[] names){
		__validator[] rs=new __validator[names.length];
		for(int idx=0;idx<names.length;idx++){
			try{
				// Only public fields are found, so a name such as "max_len" gives the fixed
				// MAX_LEN with limit 0; an unknown or null name lands in the catch.
				rs[idx]=(__validator)Validator.class.getField(names[idx].toUpperCase()).get(null);
			}catch(Exception e){
				throw new IllegalArgumentException("No validation rule is named "+names[idx]);
			}
		}
		return rs;
	}
	
	public static Errors valid(Errors errors,String field, String value, __validator...rules){
		
		for(int x=0;x<rules.length;x++){
			// Only the first failing rule is reported: for "12" with REQUIRED, NUM, MAX_VAL(5),
			// the first two rules pass and one error " cannot be greater than 5." is added.
			if(!rules[x].valid(value)){
				errors.add(new Error(field, rules[x].getMessage()));
				return errors;
			}
		}
		return errors;
	}
	public static Errors valid(String field, String value, __validator...rules){
		return valid(new Errors(),field,value,rules);
	}
	
	public static String filterBadInput(String s){
		// & is replaced first so the & of the entities made after it is not escaped again, e.g.
		// "a<b&c" gives "a&lt;b&amp;c".
		return s.replace("&","&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
	public static void filterBadInput(HashObject hash){
		
		Iterator it=hash.keySet().iterator();
		while(it.hasNext()){
			Object key=it.next();
			String val=hash.get(key);
			// Only values that hold at least one of / < > & ' are rewritten and put back under the
			// same key.
			if(!StringUtils.containsNone(val, new char[]{'/','<','>','&','\''})){
				val=filterBadInput(val);
				hash.put(key, val);
			}
		}
		
	}
	
	private static class _required implements __validator{
		static String templateMsg=" is a required value.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			// Fails on null or "", but a value made only of spaces passes.
			return !StringUtils.isEmpty(value);
		}
	}
	
	private static class _badchars implements __validator{
		static String templateMsg=" contains invalid characters.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			return StringUtils.containsNone(value, new char[]{'/','<','>','&','\''});
		}
	}
	
	
	private static class _isnum implements __validator{
		static String templateMsg=" is not a number.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			// Only digits count, so "-3" and "2.5" fail.
			return StringUtils.isNumeric(value);
		}
	}
	
	private static class _isalpha implements __validator{
		static String templateMsg=" can only be letters a-z.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			return StringUtils.isAlpha(value);
		}
	}

	private static class _isalphanumspace implements __validator{
		static String templateMsg=" must be alphanumeric.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			return StringUtils.isAlphanumericSpace(value);
		}
	}
	
	private static class _isalphanum implements __validator{
		static String templateMsg=" must be alphanumeric spaces are not allowed.";
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			return StringUtils.isAlphanumeric(value);
		}
	}
	
	private static class _date implements __validator{
		static String templateMsg=" is not a valid date.";
		// the DateFormat style of the text, and whether the date must be later than now (1), not
		// later (-1) or either (0)
		int style;
		int when;
		public _date(int style, int when){
			this.style=style;
			this.when=when;
		}
		public String getMessage(){
			return templateMsg;
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			
			try {
				  DateFormat df = DateFormat.getDateInstance(style);
				  // Non-lenient parsing refuses out-of-range fields, such as a 13th month, instead
				  // of rolling them over.
				  df.setLenient(false);
				  Date date = df.parse(value);
				  // With when 0 any parsed date passes. Otherwise a date after now passes only for
				  // 1, and any other date passes only for -1, so today's date, parsed as midnight,
				  // passes NO_FUTURE_DATE and fails FUTURE_DATE.
				  return when == 0 || (date.after(new Date()) ? when > 0 : when < 0);
			  } catch (ParseException e) {
				  return false;
			  }
			  
		}
	}
	
	private static class _maxlen implements __validator{
		static String templateMsg=" cannot be longer than ? chars.";
		int parm;
		public _maxlen(int parm){
			this.parm=parm;
		}
		public String getMessage(){
			return templateMsg.replace("?",Integer.toString(parm));
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			// A null value fails, and the message fills ? with the limit, e.g. " cannot be longer
			// than 10 chars.".
			return (value!=null&&value.length()<=parm);
		}
	}
	
	private static class _minlen implements __validator{
		static String templateMsg=" must be at least ? chars long.";
		int parm;
		public _minlen(int parm){
			this.parm=parm;
		}
		public String getMessage(){
			return templateMsg.replace("?",Integer.toString(parm));
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			// A null value fails even when the limit is 0.
			return (value!=null&&value.length()>=parm);
		}
	}
	
	private static class _maxval implements __validator{
		static String templateMsg=" cannot be greater than ?.";
		int parm;
		public _maxval(int parm){
			this.parm=parm;
		}
		public String getMessage(){
			return templateMsg.replace("?",Integer.toString(parm));
		}
		public void setMessage(String msg){
			templateMsg=msg;
		}
		public boolean valid(String value){
			try{
				// The text is parsed as a double, so with a limit of 5, "5" passes, "5.5" fails,
				// and null or non-numbers fail through the catch.
				return Double.parseDouble(value)<=parm;
			}catch(Exception e){
				return false;
			}
		}
	}
	
	
	public interface __validator{
		public String getMessage();
		public void setMessage(String msg);
		public boolean valid(String value);
	}
	
	
	/**
	 * for rules that takes some parameter
	 */
	public static final __validator DATE(String dateStyle){
		return new _date(style(dateStyle),0);
	}
	
	public static final __validator NOFUTUREDATE(String dateStyle){
		return new _date(style(dateStyle),-1);
	}

	/**
	 * A date style is the name of a DateFormat style in any case: "short", "medium", "long", "full".
	 */
	private static int style(String name){
		try{
			// Reads the named int constant of DateFormat, e.g. "medium" gives DateFormat.MEDIUM;
			// an unknown or null name becomes IllegalArgumentException.
			return DateFormat.class.getField(name.toUpperCase()).getInt(null);
		}catch(Exception e){
			throw new IllegalArgumentException("No date style is named "+name);
		}
	}
	
	public static final __validator MAX_LEN(int len){
		return new _maxlen(len);
	}
	
	public static final __validator MIN_LEN(int len){
		return new _minlen(len);
	}
	
	public static final __validator MAX_VAL(int len){
		return new _maxval(len);
	}

	
	public static final __validator CUSTOM(String className){
		return null;
	}
	
	public static final __validator CUSTOM(__validator rule){
		return null;
	}
	
	
	public static final void main(String[] args){
		Errors errors=Validator.valid("age", "12", REQUIRED,NUM,MAX_VAL(5));
		System.out.println(errors);
	}
	
}
