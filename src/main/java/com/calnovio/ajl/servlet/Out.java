/*
 * Wraps a servlet request and response for page output. Values set through param, params and list
 * go into one ReplacementBuilder. populate then loads a template under basePath, fills it, writes
 * it and flushes. Other calls forward to JSPs with request attributes, redirect, and read or write
 * session attributes, including a "flash" map kept in the session. For a TinyHttpServletResponse,
 * headers are written once, just before the first body text.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.DB;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Out {

  private HttpServletResponse response;
  private HttpServletRequest req;

  private PrintWriter writer;
  private String basePath;

  private ReplacementBuilder builder = null;

  /**
   * Set only for a TinyHttpServletResponse; write clears it after calling writeHeaders, so headers
   * go out once, ahead of the first body text.
   */
  private boolean shouldWriteHeaders = false;

  public Out(HttpServletResponse response, HttpServletRequest req, String basePath) {
    this.response = response;
    this.req = req;
    // If getWriter fails, the exception is dropped and writer stays null.
    try {
      this.writer = response.getWriter();
    } catch (Exception e) {
    }
    if (response instanceof TinyHttpServletResponse) {
      shouldWriteHeaders = true;
    }
    this.basePath = basePath;
    builder = new ReplacementBuilder();
  }

  /*
   * Write src text
   */
  public void write(String src) {
    if (shouldWriteHeaders) {
      ((TinyHttpServletResponse)response).writeHeaders();
      shouldWriteHeaders = false;
    }
    writer.write(src);
  }

  public void flush() {
    writer.flush();
  }

  void test(Object values[]) {
  }

  /**
   * Each of these setters stores into the builder's map under param, replacing any earlier value
   * with that key, and returns this so calls can be chained before populate.
   */
  public Out param(String param, String value) {
    builder.param(param, value);
    return this;
  }

  public Out params(String param, Object value) {
    builder.params(param, value);
    return this;
  }

  public Out list(String param, List list) {
    builder.list(param, list);
    return this;
  }

  public Out list(String param, DB.Result rs) {
    builder.list(param, rs);
    return this;
  }

  /**
   * Values set with param, params or list stay in the builder afterwards, so they also apply to a
   * later populate on the same Out.
   */
  public void populate(String file){
    // fills the page with what param, params and list gave
    builder.populate(basePath + "/" + file);
    write(builder.getOutput());
    flush();
  }
  /**
   * The arrays replace everything set earlier through param, params and list, because the builder
   * clears its map first; names and values pair by index, and builder.src is the same text
   * getOutput returns.
   */
  public void populate(String file, String[] params, Object[] values) {
    builder.populate(basePath + "/" + file, params, values);
    write(builder.src);
    flush();
  }

  public void jsp(String jsp, String[] params, Object[] values) {
    // Each params[i] becomes a request attribute holding values[i], so values must be at least as
    // long as params; render without layout or partials passes none.
    for (int i = 0; params != null && i < params.length; i++) {
      req.setAttribute(params[i], values[i]);
    }
    forward(jsp);
  }

  /**
   * Any exception from sendRedirect, such as on an already committed response, is dropped without
   * a trace.
   */
  public void redir(String url) {
    try {
      response.sendRedirect(url);
    } catch (Exception ioexception) {}
  }

  /**
   * Exceptions are printed rather than thrown, so the caller carries on after a failed forward.
   */
  public void forward(String file) {
    try {
      req.getRequestDispatcher(file).forward(req, response);
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }

  public HttpServletResponse getResponse() {
    return response;
  }

  public void session(String param, Object value){
    req.getSession().setAttribute(param, value);
  }

  //get whatever is in the control scope's session
  public Object session(String param){
    return req.getSession(true).getAttribute(param);
  }

  //this resets the current args ie clears session
  public void newSession(){
    req.getSession(true).invalidate();
  }

  /**
   * getSession() with no argument creates a session when none exists, so this never needs an
   * earlier session.
   */
  public void removeFromSession(String key) {
    req.getSession().removeAttribute(key);
  }

  /**
   * Keeps, under pageKey in the session's "flash" map, a list of attribute names, and stores the
   * object itself as a plain session attribute; a name is listed only once. Example:
   * flash1("home", "msg", x) twice leaves {home=[msg]} and session attribute msg=x. flash uses the
   * same "flash" key but maps names to values instead.
   */
  public void flash1(String pageKey, String param, Object object) {
    HttpSession session = req.getSession(true);
    Map map = (Map)session.getAttribute("flash");
    
    if(map == null) {
      System.out.println("flash: add pagekey:" + pageKey);
      map = new HashMap();
      session.setAttribute("flash", map);
    }
    List listForPage = (List)map.get(pageKey);
    if (listForPage == null) {
      listForPage = new ArrayList();
      map.put(pageKey, listForPage);
    }
    System.out.println("flash: add attr:" + param);
    session.setAttribute(param, object);
    if(!listForPage.contains(param)) {
      listForPage.add(param);
    }
  }
  /**
   * Stores object both as a session attribute and in the "flash" map under param, so the value can
   * be read either way; it logs each name flashed.
   */
  public void flash(String pageKey, String param, Object object) {
    HttpSession session = req.getSession(true);
    Map<String, Object> map = (Map<String, Object>)session.getAttribute("flash");
    
    if(map == null) {
      map = new HashMap();
      session.setAttribute("flash", map);
    }
    System.out.println("flashing : " + param);
    session.setAttribute(param, object);
    map.put(param, object);
  }
  /**
   * Same result as the three-argument flash, without the log line.
   */
  public void flash(String param, Object object) {
    HttpSession session = req.getSession(true);
    Map<String, Object> map = (Map<String, Object>) session.getAttribute("flash");
    
    if (map == null) {
      map = new HashMap();
      session.setAttribute("flash", map);
    }
    session.setAttribute(param, object);
    map.put(param, object);
  }

}
