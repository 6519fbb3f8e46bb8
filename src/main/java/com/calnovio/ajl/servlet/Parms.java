/*
 * Static string helpers for building query URLs, slash-joined paths and separator-terminated
 * lists, plus dropping leading array entries and checking for null or blank values.
 */
package com.calnovio.ajl.servlet;

public class Parms {

  /**
   * Reads args as name/value pairs, moving i on twice each pass, so args needs an even length;
   * url("a","1","b","2") gives "?a=1&b=2".
   */
  private static String url(String... args) {
    String url = "", str = "?";
    for (int i = 0; i < args.length; i++) {
      url += str + args[i] + "=" + args[++i];
      str = "&";
    }
    return url;
  }

  public static String url(String named, String... args) {
    return named + url(args);
  }

  /**
   * Drops the first numParams entries: pack({"x","y","z"}, 1) gives {"y","z"}.
   */
  public static String[] pack(String[] a, int numParams) {
    String[] array = new String[a.length - numParams];
    System.arraycopy(a, numParams, array, 0, array.length);
    return array;
  }

  public static boolean empty(Object object) {
    if(object == null) return true;
    return (object instanceof String && ((String)object).trim().length() == 0);
  }

  public static String pathLike(String... args) {
    String path = "";
    for(int i = 0; i < args.length; i++) {
      if(i != 0) {
        path += '/';
      }
      path += args[i];
    }
    return path;
  }

  /**
   * Every entry, the last one included, is followed by separator, and null entries are set to ""
   * in the caller's array: delimit(",", "a", null) gives "a,,".
   */
  public static String delimit(String separator, String... list) {
    String combined = "";
    for (int i = 0; i < list.length; i++){
      if (list[i] == null) list[i] = "";
      combined += list[i] + separator;
    }
    return combined;
  }

}
