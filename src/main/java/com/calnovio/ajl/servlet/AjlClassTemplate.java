package com.calnovio.ajl.servlet;

import com.calnovio.ajl.FileUtil;

import java.util.Iterator;
import java.util.List;

public class AjlClassTemplate {


	/**
	 * Builds Java source for a class that wraps the script file at spec.scriptFullPath in run(),
	 * with leading imports moved into the import block.
	 */
	public static String getClassString(LoadSpec spec) {

		// 1 build import block

		String ret =
                "import com.calnovio.ajl.*;\n" +
                "import com.calnovio.ajl.servlet.*;\n";
      ret += "import com.calnovio.ajl.gui.*;\n";

		String javaClass = spec.javaClass;
      int isPublic = 0;

      boolean hasImports = false;
      String codeFirstLine = null;
      boolean foundCode = false;


      // here is the pre-processing of imports:
      // leading import lines are moved into the import block

      List list = FileUtil.toList(spec.scriptFullPath);

      Iterator iLines = list.iterator();

      while( iLines.hasNext() ) {    // peek mode...

         String currentLine = ((String)iLines.next()).trim();

         // "export public;" counts only as the first non-blank line, matched ignoring case after
         // trimming. It is removed from the body and produces the exportPublic marker method.
         if ( (currentLine != null) && (currentLine.length() == 14) && (currentLine.substring(0,14).equalsIgnoreCase("export public;")) ) {
               isPublic = 1;
               iLines.remove(); // skip header
               break;
         }

         // if line is not blank and not reserved then step out

         else if ( ( currentLine != null ) && ( currentLine.length() != 0 ) )
               break;
      }

      iLines = list.iterator();

      while( iLines.hasNext() && ( !foundCode ) ) {    // peek mode...

         String currentLine = ((String)iLines.next()).trim();

         // Leading lines that start with "import" are moved into the import block; the first other
         // non-blank line ends the scan.
         if ( (currentLine != null) && (currentLine.length() >= 6) && (currentLine.substring(0,6).equals("import")) ) {
               ret += currentLine + "\n";
               hasImports = true;
         }

         // if line is not blank and not reserved then step out

         else if (( currentLine != null ) && ( currentLine.length() != 0 ) ) {
               foundCode = true;

               // Without imports the body restarts from the top. With imports the iterator has
               // already consumed the first code line, so it is kept in codeFirstLine and emitted
               // at the start of run().
               if ( !hasImports )
                  iLines = list.iterator();  // just reset collection
               else
                 codeFirstLine = currentLine;
         }
      }

       // turn every bare "return;" into "return null;"
      for ( int x = 0; x < list.size(); x++ ) {
          // run() returns Object, so a bare return would not compile. list.set is not a structural
          // change, so iLines stays valid.
          String line = (String)list.get(x);
          if ( line.indexOf("return;") > -1 )
             list.set(x, line.replace("return;", "return null;"));

      }

      // 2. main body

      ret += "\n";        // end of import block

      ret += "/* AjlScript generated script class */\n";

      ret +=
          "public class " + javaClass + " extends AjlScript " + " {\n\n" +

          "public static void main( String args[] ) {\n " +
          "  " + javaClass + " script = " + "new " + javaClass + "();\n" +
          "   script.run(args);\n" +

          "}\n\n"
          ;

      if ( isPublic == 1 )
           ret += "public void exportPublic(){}\n\n";

      ret += "public Object run() {\n" +

             "/* Ajl Script Starts */\n";

      if ( codeFirstLine != null)
          ret += codeFirstLine + "\n";


      while( iLines.hasNext() ) {
            ret +=  (String)iLines.next() + "\n";
      }


      /////////////////////  last processing step here ///////////////////////////////////

      for ( int i = list.size() - 1; i >= 0; i-- ) {// peek mode...

         String currentLine = ((String)list.get(i)).trim();

         // Scanning from the end, a last non-blank line that starts with "return " needs nothing
         // more; any other non-blank last line gets "return null;" appended. An all-blank script
         // gets no return added.
         if ( (currentLine != null) && (currentLine.length() > 7) && (currentLine.startsWith("return ")) ) {
               break;
         }

         // if line is not blank and not reserved then step out

         else if (( currentLine != null ) && ( currentLine.length() > 0 ) && 
         !(currentLine.startsWith("//")) && !(currentLine.startsWith("/*"))) {
               ret += "return null;\n";
               break;
         }

         // if last non-blank line is a comment add code return null

         else if (( currentLine != null ) && ( currentLine.length() != 0 )) {
               ret += "return null;\n";
               break;
         }
      }
         
      ret += "/* Ajl Script Ends */\n" +
         "}\n\n}";

		return ret;
	}


}
