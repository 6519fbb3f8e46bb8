/*
 * Exposes the servlet context's attributes as a BasicMap named after the context, with the name
 * read once at construction. put with a null value removes the key rather than storing null.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.BasicMap;

import javax.servlet.http.HttpServlet;

public class ServletScope implements BasicMap{
  HttpServlet servlet;
  String name;

  public ServletScope(HttpServlet servlet){
    this.servlet = servlet;
    this.name      =  servlet.getServletContext().getServletContextName();
  }

  public String name(){
    return name;
  }

  public void put( String key, Object value ){
    if (value == null){
      servlet.getServletContext().removeAttribute(key);
    }else{
      servlet.getServletContext().setAttribute(key, value);
    }
  }

  public Object get(String key){
    return servlet.getServletContext().getAttribute(key);
  }
}
