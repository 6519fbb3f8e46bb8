/*
 * Serves each HTTP request by mapping its path onto a script file under the web application's real
 * directory and running it through WebLoader once any configured filter scripts allow it. init
 * prepares the shared Context once: it adds a servlet scope, publishes BASE_PATH, copies context
 * init parameters, configures log4j, runs the ajlInit script and reads engine flags. doGet and
 * doPost share one path; failures are stored as the local "error" and shown through the errorPage
 * JSP when configured, otherwise rethrown.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptHelper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.xml.DOMConfigurator;

public class AjlServlet extends HttpServlet {
	
	static boolean errorPage = false;
	static boolean errorScript = false;

	public AjlServlet() {}

	@Override
	public void init(ServletConfig config) throws ServletException {

      // Logging may be configured from web.xml before ajlInit runs, or from an entry ajlInit puts
      // in Context afterwards. This flag keeps the second attempt from repeating the first.
      int loggingConfigured = 0;

      // set flag for all

		ScriptHelper.useWebloader = true;
      System.out.println("Ajl servlet init");

		// GenericServlet stores the config here, so getServletContext and getServletPath only work
		// after this call.
		super.init(config);
		
		// adds first level scope for HashObject
		Context.addNewScope( new ServletScope(this));

      // make the base path available to everyone

      Context.putEnv("BASE_PATH", getServletPath(getServletContext()));
      System.setProperty("BASE_PATH", (String) Context.get("BASE_PATH"));

      Enumeration enumeration = config.getServletContext().getInitParameterNames();

      // Every context init parameter becomes a Context environment entry, so welcomeFile,
      // errorPage, productionErrors and the flags read below can come from web.xml.
      while ( enumeration.hasMoreElements() ) {
         String name = (String) enumeration.nextElement();
         Context.putEnv(name, config.getServletContext().getInitParameter(name));
      }

      if ( Context.get("log4jconfig") != null ) {
         System.out.println("configuring logging from web.xml...");
         DOMConfigurator.configure((String) Context.get("BASE_PATH") +
            "/" + (String) Context.get("log4jconfig"));
         loggingConfigured = 1;

      }



      WebLoader.initializeLibs();

		String ajlInit = config.getServletContext().getInitParameter("ajlInit");


      if ( ajlInit != null ) {

		   // The ajlInit script is resolved against the real path with the platform separator and
		   // run with no arguments. This happens before the error and engine flags are read, so
		   // the script can set them too.
		   WebLoader.loadAndRunPriveledged(
             getServletPath(config.getServletContext()).concat( System.getProperty("file.separator") +  ajlInit ), new String[] {} );



      } else {

          System.out.println("please define context param: (name) ajlInit (value) yourScript.ajl");
          System.out.println("in the web.xml. You will need it later...");
      }

      if ( Context.get("errorPage") != null )
		   this.errorPage = true;

      if ( Context.get("errorScript") != null )
		   this.errorScript = true;


      // if logging was not configured in the xml file lets
      // check here:

      if ( loggingConfigured == 0 && Context.get("log4jconfig") != null ) {
         System.out.println("configuring logging from ajlInit...");
         DOMConfigurator.configure((String) Context.get("BASE_PATH") +
            "/" + (String) Context.get("log4jconfig"));
         loggingConfigured = 1;
      }

      if ( loggingConfigured == 0 )
         System.out.println("Warning: no logging configured. Set log4jconfig in ajInit.ajl or in web.xml file");    

      // setting flags for engine

      String use = (String) Context.get("usePrecompiledClassFiles");
      if ( use != null )
        if ( use.trim().equalsIgnoreCase("true") )
             WebLoader.usePrecompiledClassFiles = true;

      use = (String) Context.get("useClassReloading");

      if ( use != null )
        if ( use.trim().equalsIgnoreCase("true") )
             WebLoader.useClassReloading = true;

	}

    private String getServletPath( ServletContext sc ) {

        return getServletContext().getRealPath( "" );
    }
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

      Out out = null;
      String request_uri = null;

      try {
 
   	   final String BASE = (String) Context.get("BASE_PATH");
         // getRequestPath strips the context path and converts slashes. For example, context /app
         // and URI /app/pages/a.ajl give /pages/a.ajl on Unix or \pages\a.ajl on Windows. An empty
         // result falls back to the raw URI.
         request_uri = getRequestPath( request );

         if ( ( request_uri == null) || ( "".equals(request_uri) ) )
              request_uri = request.getRequestURI();


         final String SCRIPT = BASE.concat(request_uri);

         System.out.println("\n******servlet request");
         System.out.println("base     : " + BASE);
         System.out.println("request  : " + request_uri);

         // Once per client request, not again when it is forwarded (to the welcome file or by a
         // script): the flash rotates and partials left on this thread by an earlier request go.
         if ( request.getAttribute("javax.servlet.forward.request_uri") == null ) {
            removeFlashIfPresent( request.getSession(), request_uri );
            Context.putLocal("partials", null);
         }

   	   // Backslashes are normalised so the root test also matches \ on Windows. The forward
   	   // re-enters doGet with the forward attribute set, so the flash is not rotated twice.
   	   if ( ( request_uri.replace( '\\', '/' ).equals("/") ) && ( Context.get("welcomeFile") != null ) ) {
            System.out.println("******\n");
            System.out.println("(auto-forward to welcome file: " + Context.get("welcomeFile") + ")" );
   			request.getRequestDispatcher((String) Context.get("welcomeFile")).forward( request, response );
   			return;
   		}


         // Paths whose canonical form leaves BASE, such as /../other.ajl, get 404 before any
         // filter or script runs.
         if ( !isInsideBase( BASE, SCRIPT ) ) {
            response.sendError( HttpServletResponse.SC_NOT_FOUND );
            return;
         }

   		In in = new In( request );
   		out = new Out(response, request, BASE);


   		System.out.println("******");
   		// copy request parameters into the script arguments

         Iterator i = request.getParameterMap().entrySet().iterator();
   		HashObject parameters = new HashObject();

         while ( i.hasNext() ) {
            Map.Entry entry = (Map.Entry) i.next();
      		// getParameter returns only the first value of a multi-valued parameter, so scripts
      		// see one string per name.
      		parameters.put(entry.getKey(), request.getParameter((String)entry.getKey()));
         }

         if ( processFilters( out, BASE, in, parameters ) == true ) 
   		 WebLoader.loadAndRun(SCRIPT, in, out, parameters );

      } catch( Throwable t ) {
            
               t.printStackTrace();
      
               Context.putLocal("error", t);

				// The errorPage check on request_uri keeps a failure inside the error page itself
				// from rendering it again. Without an errorPage the Throwable is rethrown wrapped
				// in ServletException.
				if (this.errorPage && !( request_uri.indexOf((String)Context.get("errorPage"))>-1 )) {
                  String names[] = new String[] { "error" };
                  Object values[] = new Object[] { t };

                  // pass true to make sure the error page does not print the 
                  // stack trace. use it for develoment purposes only

                 String productionErrors = (String) Context.get("productionErrors");

                 if ( productionErrors != null  && productionErrors.trim().equalsIgnoreCase("true") ) {
                    names = new String[] { "error", "productionErrors" };
                    values = new Object[] { t, "true" };
                 }

                 // out is still null when the failure came before it was built, for example in the
                 // path check.
                 if ( out == null ) out = new Out(response, request, (String) Context.get("BASE_PATH"));
                 out.jsp((String)Context.get("errorPage"), names, values);

				}
				else throw new ServletException(t);
         }
    }

    private boolean processFilters( Out out, String basePath, In in, HashObject parameters ) {

        boolean flowUponExit = true;
        // Filters come from the Context entry filters, read by index as file names relative to
        // basePath. They run in order with the same In, Out and parameters as the target script.
        HashObject associatedPages = (HashObject) Context.get("filters");
        if ( associatedPages != null ) {
           Object o = null;
           // Once filters exist the default flips to blocking. An empty filters entry leaves the
           // flag false, so nothing runs, and the first filter not returning Boolean.TRUE stops
           // the chain and the target script.
           flowUponExit = false;
           for ( int x = 0; x < associatedPages.size(); x++ ) {

                final String FILTER = basePath.concat("/"+(String)associatedPages.get(x));

                o = WebLoader.loadAndRun(FILTER, in, out, parameters );

                if ( ( o != null ) && ( o instanceof Boolean ) && ( ((Boolean)o).booleanValue() == true ) )
                     flowUponExit = true;
                else
                     return false;    // block flow exit
              
           }
        }
        return flowUponExit;
    }

    /**
     * Two-step flash: the map under flash moves to flashRemove on the next client request. On the
     * request after that, each of its keys is removed as a session attribute and the map is
     * emptied, so keys flashed during request 1 are dropped when request 3 starts.
     */
    private void removeFlashIfPresent(HttpSession session, String request_uri) {

        Map currentFlash = null;
        Map oldFlash = null;
        if ( session != null ) {
           currentFlash = (Map)session.getAttribute("flash");
           oldFlash = (Map)session.getAttribute("flashRemove");

           if ( oldFlash != null ) {

             Iterator i = oldFlash.keySet().iterator();
             while ( i.hasNext() ) {
                   session.removeAttribute( (String) i.next() );
                   i.remove();
             }
             session.removeAttribute("removeKeys");
          }

          if ( currentFlash != null ) {
                session.setAttribute( "flashRemove", currentFlash );
                session.removeAttribute("flash");
         }
       }
    }

    private static boolean isInsideBase( String base, String path ) throws IOException {

        String basePath = new File( base ).getCanonicalPath();
        String target = new File( path ).getCanonicalPath();
        // The trailing separator in prefix stops a sibling such as /srv/web2 from passing for base
        // /srv/web. The base itself is accepted by the equals test.
        String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
        return target.equals( basePath ) || target.startsWith( prefix );
    }

    private String getRequestPath(HttpServletRequest req) {

        String uri = req.getRequestURI();
        String contextPath = req.getContextPath();
        // the request URI starts with the context path
        return uri.substring( contextPath.length() ).replace("/", System.getProperty("file.separator") );
   }
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
