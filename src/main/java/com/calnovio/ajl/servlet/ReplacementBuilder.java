/*
 * Fills an HTML template file with values. Names map to values in one shared map; populate reads
 * the file through FileUtil, finds each name as a tag id and has that tag populate itself, then
 * carries the changed source forward into src. Values given by param, params and list persist
 * across calls until mapReplacements clears them, and getOutput returns the last filled text.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplacementBuilder {

  Map<String, Object> replacements = new HashMap<String, Object>();
  String src;
  String file;

  ReplacementBuilder() {
  }

  public void populate(String file, String[] names, Object[] values) {
    mapReplacements(names, values);
    populate(file);
  }

  /**
   * Sample run that fills personForm.html with a text field, a flag, a color, a select value and a
   * list.
   */
  public static void main(String [] args){
  
    System.out.println(System.getenv("project_home"));
    
    List list = new ArrayList();
    list.add("first item");
    list.add("next item");
    list.add("etc item");


    ReplacementBuilder builder = new ReplacementBuilder();
    builder.populate("personForm.html",
                     new String[] { "lname", "fname","isPerson","favColor", "states", "mylist"},
                     new Object[] { "Smith", "Alex", "true", "blue", "2", list });
  }

  /**
   * Clears the map first, so only the given names apply; params and values pair by index, so
   * values must be at least as long as params.
   */
  private void mapReplacements(String[] params, Object values[]) {
    replacements.clear();
    for (int i = 0; i < params.length; i++) {
      replacements.put(params[i], values[i]);
    }
  }

  String getOutput(){
    return src;

  }

  public void param(String param, String object) {
    replacements.put(param, object);
  }

  public void params(String param, Object object) {
    replacements.put(param, object);
  }

  public void list(String param, List list) {
    replacements.put(param, list);
  }

  public void populate(String file) {
    this.file = file;
    populate();
  }

  /**
   * HashMap order is unspecified, so tags are filled in no fixed order; each tag works on the
   * current src, so later fills see earlier edits, and names with no matching id are skipped.
   */
  public void populate() {
    Tag tag;
    src = FileUtil.toString(file);
    for (Map.Entry<String, Object> entry : replacements.entrySet()) {
      tag = Tag.tagFromId(src, entry.getKey());
      if (tag != null) {
        tag.populate(entry.getValue());
        src = tag.src;
      }
    }
  }

}
