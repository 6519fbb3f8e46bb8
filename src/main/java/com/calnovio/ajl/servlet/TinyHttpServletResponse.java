package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.FileUtil;
import com.calnovio.ajl.HashObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * this is a very tiny implementation of the servlet response.
 */
public class TinyHttpServletResponse implements HttpServletResponse {
	
	private OutputStream out;
	private HashObject headers=new HashObject();
	private static final Logger log=Logger.getLogger(TinyHttpServletResponse.class);
	private static final HashObject contentTypes=(HashObject) Context.get("contentTypeList");
	PrintWriter writer;
	private TinyHttpServletRequest request;
	
	public boolean headersWritten=false;
	
	public TinyHttpServletResponse(TinyHttpServletRequest request, OutputStream out) {
		
		headers.add("HTTP/1.0 200 OK");
		this.out=out;
		this.writer=new PrintWriter(out);
		this.request=request;
		
		log.debug("writing response: set session cookie = "+request.setSessionCookie);
		if(request.setSessionCookie){
			log.debug("writing session cookie:"+request.session.getId());
			
			headers.put("cookie-session_id","Set-Cookie: session_id="+request.session.getId()+"; path=/;");
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		StringBuilder sb=new StringBuilder();
		sb.append("Set-Cookie: ").append(headerValue(cookie.getName())).append("=").append(headerValue(cookie.getValue())).append("; ");
		//max age is given in seconds
		if(cookie.getMaxAge()>0)sb.append("expires=").append(new Date(new Date().getTime()+cookie.getMaxAge()*1000L).toGMTString()).append("; ");
		sb.append("path=/;");
		// no domain without a known host: a browser drops a cookie for another domain
		if(request.host!=null)sb.append(" domain=").append(headerValue(request.host)).append(";");
		headers.put("cookie-"+cookie.getName(), sb.toString());
	}

	@Override
	public void addDateHeader(String name, long date) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void addHeader(String name, String value) {
		headers.add(headerValue(name)+":"+headerValue(value));
	}

	private static String headerValue(String s) {
		return s==null?null:s.replace("\r", "").replace("\n", "");
	}

	@Override
	public void addIntHeader(String arg0, int arg1) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public boolean containsHeader(String name) {

		return headers.containsKey(name);
	}

	@Override
	public String encodeRedirectUrl(String arg0) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public String encodeRedirectURL(String arg0) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public String encodeUrl(String arg0) {

		throw new RuntimeException("not supported");
	}

	@Override
	public String encodeURL(String arg0) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void sendError(int code, String msg) throws IOException {
		log.error("error: "+code+" msg: "+msg);
		
		throw new RuntimeException("not supported");
	}

	@Override
	public void sendError(int code) throws IOException {
		log.error("error: "+code);
		throw new RuntimeException("not supported");
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		log.debug("SEND REDIR called:"+location);
		headers.set(0, "HTTP/1.1 303 See Other");
		headers.add(String.format("Location: %s",headerValue(location)));
		
		writeHeaders();
		writer.flush();
		
	}

	@Override
	public void setDateHeader(String arg0, long arg1) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public void setHeader(String arg0, String arg1) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public void setIntHeader(String arg0, int arg1) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public void setStatus(int arg0, String arg1) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void setStatus(int arg0) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void flushBuffer() throws IOException {

		throw new RuntimeException("not supported");
	}

	@Override
	public int getBufferSize() {

		throw new RuntimeException("not supported");
	}

	@Override
	public String getCharacterEncoding() {

		throw new RuntimeException("not supported");
	}

	@Override
	public String getContentType() {

		throw new RuntimeException("not supported");
	}

	@Override
	public Locale getLocale() {

		throw new RuntimeException("not supported");
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {

		throw new RuntimeException("not supported");
	}

	@Override
	public PrintWriter getWriter() throws IOException {

		return writer;
	}

	@Override
	public boolean isCommitted() {

		throw new RuntimeException("not supported");
	}

	@Override
	public void reset() {

		throw new RuntimeException("not supported");
	}

	@Override
	public void resetBuffer() {

		throw new RuntimeException("not supported");
	}

	@Override
	public void setBufferSize(int arg0) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void setCharacterEncoding(String arg0) {
		
		throw new RuntimeException("not supported");
	}

	@Override
	public void setContentLength(int arg0) {

		throw new RuntimeException("not supported");
	}

	@Override
	public void setContentType(String type) {
		headers.put("Content-Type", "Content-Type: "+headerValue(type));
	}

	@Override
	public void setLocale(Locale arg0) {
		
		throw new RuntimeException("not supported");
	}

	
	
	public void createResponse(HttpServletRequest request,String path) {

		/*
		 * if this file exists then its easy.  add a nice 200 response
		 * and write the file.  otherwise, spit out a 404.  this keeps
		 * us from serving up files that dont exist :)
		 */
		if(FileUtil.fileExists(path)){
			String ext=FileUtil.getFileExtension(path);
			
			log.debug("file exists");
			
			//AJL gets special treatment.. anything else is considered
			//text from an ajl script
			if("ajl".equals(ext)){
				log.debug("ajl script called");
				
				//we have to convert query params to hash object
				Iterator<Map.Entry<String,String[]>> it=request.getParameterMap().entrySet().iterator();
				HashObject params=new HashObject();
				
				while(it.hasNext()){
					Map.Entry<String,String[]> e=it.next();
					params.put(e.getKey(), e.getValue());
				}

				WebLoader.loadAndRun(path, new In(request), new Out(this,request,(String) Context.get("BASE_PATH")), params);
			}else if("jsp".equals(ext)){
				log.debug("jsp called");
				
				// the page may set its content type or cookies, so its output waits for the headers
				java.io.StringWriter page = new java.io.StringWriter();
				PrintWriter to = writer;
				writer = new PrintWriter(page);
				try {
					JspRequestHelper.forward(request, this);
					writer.flush();
				} finally {
					writer = to;
				}
				writeHeaders();
				writer.write(page.toString());
				writer.flush();
			}else{
				//how to treat it depends on what it is.  if its text then send
				//it as a stream.  if its an image or some other type then handle
				//it as a byte array
				
				//get the content type based on the file extension
				String ct=contentTypes.get(ext);
				//if we cant map it, fall back to the default content type
				if(ct==null)ct=contentTypes.get("default");
				setContentType(ct);
				
				//now write it out based on type
				if ("text".equals(ct.split("/")[0])) {
					//we can read it as a string
					writeHeaders();
					writer.write(FileUtil.toString(path));
					writer.flush();
				} else {
					//its a byte array
					try{
						writeHeaders2();
						out.write(FileUtil.toBytes(path));
						out.flush();
					}catch(Throwable t){
						throw new RuntimeException(t);
					}
				}
				
			}
			
		}else{
			//404 it out

			//set the status
			this.headers.set(0, "HTTP/1.0 404 Not Found");
			setContentType("text/html");
			writeHeaders();
			writer.write("<HTML> <TITLE>404 not found</TITLE><BODY><H1>404 - The requested page was not found</H1></BODY></HTML>");
			writer.flush();
			log.debug("show a 404:"+path);
		}
		
	}
	
	public static void createInclude(ServletRequest request, ServletResponse response, String path) {
		/*
		 * for an include there are two options.. for jsp the JSP engine already has
		 * a helper method.  for html, text, etc, we just stream them to the response.
		 */
		
		
		String ext=FileUtil.getFileExtension(path);
	
		if("jsp".equals(ext)){
			JspRequestHelper.include(request, response);
		}else{
			
			//for anything else all the ajl agent does is include it in the output
			path=Context.get("BASE_PATH")+path;
			PrintWriter writer;
			
			try {
				writer = response.getWriter();
			} catch (Exception e) {
				 throw new RuntimeException("failed to include page:",e);
			}
			
			if(FileUtil.fileExists(path)){
				log.debug("file exists");
				writer.write(FileUtil.toString(path));
				writer.flush();
			
			}else{
				//404 it out
				log.debug("404 on include:"+path);
				writer.write("404 not found</br>The requested page was not found:"+StringEscapeUtils.escapeHtml(path));
				writer.flush();
			}
			
		}
	}
	

	/**
	 * buffers up all the headers and writes them to the writer in one go
	 */
	public void writeHeaders(){
		StringBuilder sb=new StringBuilder(500);
		
		for(String s:(Iterable<String>) headers){
			log.debug("write header:"+s);
			sb.append(s).append("\n");
		}
		sb.append("\n");
		writer.write(sb.toString());
		headersWritten=true;
	}

	public void writeHeaders2() throws Exception{
		StringBuilder sb=new StringBuilder(500);
		
		for(String s:(Iterable<String>) headers){
			log.debug("write header:"+s);
			sb.append(s).append("\n");
		}
		sb.append("\n");
		out.write(sb.toString().getBytes());
		headersWritten=true;
	}

	

}
