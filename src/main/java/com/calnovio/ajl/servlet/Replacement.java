/*
 * Holds a named value and a type code of PARAM, LIST or REPEAT; only the three-argument
 * constructor sets fields, so the two-argument one leaves param and value null and type at -1.
 */
package com.calnovio.ajl.servlet;

public class Replacement {
  String param;
  Object value;
  int type = -1;
  public static final int PARAM = 1;
  public static final int LIST = 2;
  public static final int REPEAT = 3;


  public Replacement(String param, Object value, int type){
    this.param = param;
    this.value = value;
    this.type = type;
  }

  public Replacement(Object value, int type) {}
}
