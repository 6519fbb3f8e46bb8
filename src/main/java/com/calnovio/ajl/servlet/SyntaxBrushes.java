/*
 * Maps file extensions to SyntaxHighlighter brushes, each naming a brush script file and a
 * language class name. The static block builds the list once and indexes every extension of every
 * brush into one map. Both lookups fall back to the txt brush for an unknown extension.
 */
package com.calnovio.ajl.servlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyntaxBrushes {

  /**
   * Keys are extensions as listed, without a dot, and are matched case-sensitively, so "JAVA"
   * finds nothing and gets the txt brush.
   */
  private static Map<String, Brush> brushes = new HashMap<String,Brush>();

  static {
    List<Brush> list = new ArrayList<Brush>();

    list.add(new Brush(new String []  {"java",                                }, "shBrushJava.js",    "java"));
    list.add(new Brush(new String []  {"js",                                  }, "shBrushJScript.js", "js"));
    list.add(new Brush(new String []  {"xml",                                 }, "shBrushXml.js",     "xml"));
    list.add(new Brush(new String []  {"c", "h", "cpp", "hpp",                }, "shBrushCpp.js",    "cpp"));
    list.add(new Brush(new String []  {"cs",                                  }, "shBrushCSharp.js", "c#"));
    list.add(new Brush(new String []  {"css",                                 }, "shBrushCss.js",     "css"));
    list.add(new Brush(new String []  {"python",                              }, "shBrushPython.js",   "python"));
    list.add(new Brush(new String []  {"rb",                                  }, "shBrushRuby.js",    "ruby"));
    list.add(new Brush(new String []  {"sql", "packb", "packs", "ddl", "dml"  }, "shBrushSql.js",   "sql"));
    list.add(new Brush(new String []  {"vbs",                                 }, "shBrushVb.js",      "vb"));
    list.add(new Brush(new String []  {"txt", "bat", "cmd",                   }, "shBrushAny.js",     "any"));
    
    // No extension repeats across the list, so each key maps to exactly one brush.
    for(Brush brush : list) {
      for (String fileType: brush.fileTypes) {
        brushes.put(fileType, brush);
      }
    }
  }

  /**
   * Example: "h" gives "cpp" and "md" falls back to "any"; langName is read without a null check,
   * so this relies on "txt" being registered.
   */
  public static String classFromFileExt(String fileExt) {
    Brush brush;
    brush = brushes.get(fileExt);
    if(brush == null) {
      brush = brushes.get("txt");
    }
    return brush.langName;
  }

  public static Brush getBrushForFileExt(String fileExt) {
    Brush brush = brushes.get(fileExt);

    if(brush == null) {
      brush = brushes.get("txt");
    }
    
    return brush;
  }
  
  /**
   * fileTypes holds the brush's extensions in the given order; brushName is the script file Syntax
   * links, and langName is the class it puts on the textarea.
   */
  public static class Brush {
    List<String> fileTypes = new ArrayList<String>();
    String brushName;
    String langName;
    
    Brush(String[] types, String bName, String lName) {
      for(int i = 0; i < types.length; i++) {
        fileTypes.add(types[i]);
      }
      brushName = bName;
      langName = lName;
    }
  }
};
