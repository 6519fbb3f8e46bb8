/*
 * Static helpers for reading, writing, copying, renaming and deleting files and directories
 * through java.io, plus string helpers for slash-separated paths and extensions. Most failures
 * surface as unchecked exceptions, FileIOException, AlreadyExistsException or
 * CheckedExceptionWrapper, while a few lookups return null or false instead. Text goes through
 * FileReader and FileWriter, so the platform default charset applies, and replace chains toString
 * and fromString to rewrite a file in place. Some delete helpers print progress to standard
 * output.
 */
package com.calnovio.ajl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil
{
	private static final String DOT = ".";

	/**
	 * Pairs are regex pattern then replacement, applied in order to the whole file; an odd
	 * trailing element is ignored.
	 */
	public static void replace(String file, String... pairs)
	{
		String s = toString(file);
		for(int i = 0; i < pairs.length - 1; i+=2)
		{
			s = s.replaceAll(pairs[i],pairs[i + 1]);
		}
		fromString(file, s);
	}
	/**
	 * Extensions are stored without the dot and compared ignoring case.
	 */
	private static String[] bins = {"obj","jar","zip","class","doc","exe","dll"};
	
	/**
	 * createDirectory
	 *
	 * @param dir File
	 */
	public static void createDirectory(String dir)
	{	
		// An existing path of any kind is rejected; mkdirs also creates missing parents.
		File f = new File(dir);
		if(f.exists())
		{
			throw new AlreadyExistsException("The directory already exists");
		}
		f.mkdirs();
		if(!f.exists() || !f.isDirectory())
		{
			throw new FileIOException("The directory could not be created.");
		}
	}
	
	public static void rename(String from, String to)
	{
		File a = new File(from);
		File b = new File(to);
		// Both checks run before the move, and success is judged by the target existing afterwards
		// rather than by the renameTo result.
		if(!a.exists())
		{
			throw new FileIOException("The path does not exist to be renamed.");
		}
		if(b.exists())
		{
			throw new AlreadyExistsException("Cannot rename.  The path already exists.");
		}
		a.renameTo(b);
		if(!b.exists())
		{
			throw new FileIOException("The path could not be renamed or moved.");
		}
	}
	public static boolean isKnownBinaryExtension(String ext)
	{	
		if(ext != null && ext.length() > 0)
		{
			for(int i = 0; i < bins.length; i++)
			{
				if(bins[i].equalsIgnoreCase(ext))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * create
	 *
	 * @param dirName String
	 */
	public static void newFile(String dirName)
	{
		File f = new File(dirName);
		try
		{
			// createNewFile returning false means the path was taken; IOExceptions are rewrapped
			// with a fixed message.
			if(!f.createNewFile())
			{
				throw new AlreadyExistsException("The file already exists and could not be created.");
			}
			if(!f.exists())
			{
				throw new IOException("The file could not be created.");
			}
		}
		catch(IOException ioe)
		{
			throw new CheckedExceptionWrapper(ioe, "The file could not be created.");
		}
	}
	/**
	 * getLastPathElement
	 *
	 * @param targetPath String
	 * @return String
	 */
	public static String getLastPathElement(String targetPath)
	{
		String last = null;
		int slash = targetPath.lastIndexOf("/");
		// A trailing slash counts as no element: a/b/c gives c, but a/b/ and abc are returned
		// whole.
		if(slash != -1 && slash < targetPath.length() -1)
		{
			last = targetPath.substring(slash + 1);
		}
		else
		{
			last = targetPath;
		}
		return last;
	}
	
	/****************************************************************
	* func:void delete(String target)
	* desc:deletes a path, file or directory
	****************************************************************/
	public static void delete(String target)
	{
		File f = new File(target);
		if(!f.exists())
		{
			System.out.println("The file didnt exist doing nothing.");
			return;
		}
		
		System.out.println("deleting " + target);
		// A non-empty directory cannot be removed this way and ends in FileIOException.
		f.delete();
		if(f.exists())
		{
			throw new FileIOException("File could not be deleted");
		}
		System.out.println("its gone!");
		
	}
	
	/**
	*
	*	Static function to strip leading \ or / characters from a string
	*
	* @param value input string
	* @return String Clean value
	**/
	public static String clean(String value)
	{
		if(value == null || value.trim().length() == 0)
			return value;

		value = value.trim();

		String newVal = null;
		boolean slashFound = false;
		// Only leading separators are stripped: //abc gives abc and a/b stays as is. A value made
		// only of separators is returned trimmed but unchanged, because the loop never reaches a
		// non-separator.
		for(int i = 0; i < value.length(); i++)
		{
			if(value.charAt(i) == '/' || value.charAt(i) == '\\')
			{
				if(i < value.length() - 1)
					newVal = value.substring( i + 1 );
					
				slashFound = true;
				
			}
			else
			{
				if(slashFound)
				{
					return newVal; 
				}
				break;
			}
		}
		return value;
	}

	public static boolean isSubDir(String root, String child)
	{
		if(root == null || child == null)
		{
			return false;
		}
		String cRoot = new File(root).getAbsolutePath();
		
		String cChild = new File(child).getAbsolutePath();


		// This is a plain prefix test on absolute, non-canonical paths, ending at a separator. A path
		// equal to the root does not count.
		if(cChild.indexOf(cRoot.endsWith(File.separator) ? cRoot : cRoot + File.separator) != 0)
		{
			return false;
		}
		if(cChild.equals(cRoot))
		{
			return false;
		}

		return true;
	}
	
	public static String getParent(String file)
	{
		// Only forward slashes count: a/b/c gives a/b, and a name with no slash gives an empty
		// string.
		int i = file.lastIndexOf('/');
		if(i != -1)
		{
			return file.substring(0, i);
		}
		return "";
	}
	
	/****************************************************************
	* func:void deleteDirectory(String parent)
	* desc:deletes a directory and its contents
	****************************************************************/
	public static void deleteDirectory(String root)
	{
		File f = new File(root);
		if(!f.exists())
		{
			System.out.println("The directory didnt exist doing nothing.");
			return;
		}
		System.out.println("deleting it all.");
		// Children are removed depth first; deleteDir stops at the first failure, and the
		// existence check turns that into FileIOException.
		deleteDir(f);
		if(f.exists())
		{
			throw new FileIOException("Directory could not be deleted");
		}
		System.out.println("its gone!");
	
	}
	
	/****************************************************************
	* func:boolean deleteDir(File f)
	* desc:Helper for deleteDirectory
	****************************************************************/
 	public static boolean deleteDir(File f) 
 	{
		if (f.isDirectory()) 
		{
		    String[] children = f.list();
		    for(int i=0; i<children.length; i++) 
		    {
		        boolean success = deleteDir(new File(f,children[i]));
		        if(!success)
		        {
		            return false;
		        }
		    }
		}
		return f.delete();
	}
	/**
	 * getCurrentDirectory
	 *
	 * @return String
	 */
	public static String getCurrentDirectory()
	{
		// Returns null if the canonical path cannot be resolved.
		String dir = null;
		try
		{	
			File file = new File(".");
			dir = file.getCanonicalPath();
		}
		catch(Exception e)
		{}
		return dir;
	}
	
	/**
	 * readAsciiFile
	 *
	 * @param dirName String
	 * @param linesOfCodeStack Stack
	 */
	public static void readAsciiFile(String dirName, java.util.Stack linesOfCodeStack)
	{
	}
	
	/**
	 * writeAsciiFile
	 *
	 * @param dirName String
	 * @param stringToWrite String
	 * @param byteOffset char
	 */
	public static void writeAsciiFile(String dirName, String stringToWrite, char byteOffset)
	{
	}
	
	/**
	 * WriteBinaryFile
	 *
	 * @param dirName String
	 * @param stringToWrite String
	 * @param byteOffset char
	 * @param byteSpan long
	 * @return long
	 */
	public static long WriteBinaryFile(String dirName, String stringToWrite, char byteOffset, long byteSpan)
	{
		return 0;
	}
	
	/**
	 * writeLogFile
	 *
	 * @param fileName String
	 * @param logString String
	 * @param severityLevel int
	 */
	public static void writeLogFile(int severityLevel, String fileName, String logString)
	{
		
	}
	public static void writeLogFile(String fileName, String logString)
	{
	}
	
	
	/**
	 * formatPath
	 *
	 * @param formatPath String
	 */
	public static void formatPath(String formatPath)
	{
	}
	
	/**
	 * deleteFile
	 *
	 * @param dirName String
	 * @param fileName String
	 */
	public static void deleteFile(String dirName, String fileName)
	{
		new File(dirName, fileName).delete();
	}
	
	
	public static final String buildPath(String...names)
	{
		// Elements are joined without trimming duplicate separators: a and b give a/b, and no
		// names give an empty string.
		String sep =  "/";
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < names.length; i++)
		{	
			sb.append( names[i] );
			if(i != names.length - 1)
			{
				sb.append(sep);
			}
		}
		return sb.toString();
	}
	
	public static final List toList(String fileName)
	{
		BufferedReader in = null;
		String s_line = null;
		List<String> lines = new ArrayList<String>();
		try
		{
			in = new BufferedReader( new FileReader(fileName) );
			do
			{
				s_line = in.readLine();
				if(s_line != null)
					lines.add( s_line.trim() );
			}
			while(s_line != null);
		}
		catch(Exception e)
		{
			throw new CheckedExceptionWrapper(e, "An error occurred in FileUtil.toList");
		}
		finally
		{
			try{in.close();}catch(Exception e){}
		}
		return lines;
	}
	
	public static final void fromList(String fileName, List lines)
	{
		BufferedWriter out = null;
		try
		{
			out = new BufferedWriter( new FileWriter(fileName) );
			for(String line : (List<String>)lines)
			{
				out.write( line, 0, line.length() );
				// newLine writes the platform line separator after every line, including the last.
				out.newLine();
			}
		}
		catch(Exception e)
		{
			throw new CheckedExceptionWrapper(e, "An error occurred in FileUtil.fromList");
		}
		finally
		{
			try{out.close();}catch(Exception e){}
		}
	}

	public static final String toString(String fileName)
	{
		BufferedReader in = null;
		// Text is read in chunks of up to 10000 characters and concatenated.
		char [] cbuf = new char[10000];
		int len = -1;
		String result = "";
		try
		{
			in = new BufferedReader( new FileReader(fileName) );
			do
			{
				len = in.read(cbuf, 0, cbuf.length);
				if(len != -1)
				{
					result += new String(cbuf, 0, len);
				}
			}
			while(len != -1);
		}
		catch(Exception e)
		{
			throw new CheckedExceptionWrapper(e, "An error occurred in FileUtil.toString");
		}
		finally
		{
			try{in.close();}catch(Exception e){}
		}
		return result;
		
		
	}
	

    public static final byte[] toBytes(String fileName)
    {
		FileInputStream fis = null;
       try
       {
            File f = new File(fileName);
            // The array is sized from the file length at call time and filled in reads of at most
            // 2048 bytes until it is full or the stream ends.
            byte barr[] = new byte[(int)f.length()];

            fis = new FileInputStream(f);
            int offset = 0;
            int bytesRead = 0;
            int bufSize = 2048;
            while (offset < barr.length && (bytesRead = fis.read(barr, offset, Math.min(bufSize, barr.length - offset))) != -1)
                offset += bytesRead;

        return barr;
		    }
        catch (Exception e)
        {
            throw new RuntimeException("toBytes failed" , e );
        }
        finally
        {
            try { fis.close(); } catch (Throwable e ) {}
        }


    }
	
	
	public static final void fromString(String fileName, String fileString)
	{
		BufferedWriter out = null;

		try
		{
			// FileWriter truncates an existing file before writing.
			out = new BufferedWriter( new FileWriter(fileName) );
			out.write(fileString, 0, fileString.length());
		}
		catch(Exception e)
		{
			throw new CheckedExceptionWrapper(e, "An error occurred in FileUtil.toString");
		}
		finally
		{
			try{out.close();}catch(Exception e){}
		}
	}
	
	public static void main(String[] args)
	{
		System.out.println(toBytes("C:/Users/user/Desktop/test/orange.jpg"));
	}
	
	public static void copy(File from, File to)
	{
		InputStream in = null;
    OutputStream out = null;
    try
    {

      in = new FileInputStream(from);
      out = new FileOutputStream(to);
      
      byte[] buf = new byte[1024];
      int len;
      // The target is created or overwritten and filled in 1024-byte blocks.
      while((len = in.read(buf)) > 0)
      {
        out.write(buf, 0, len);
      }
    }
    catch(IOException ioe)
    {
			throw new FileIOException(ioe);
    }
    finally
    {
      try{in.close();}catch(Exception e){}
      try{out.close();}catch(Exception e){}
    }
	}

	public static void copy(String fromPath, String toPath)
	{
			copy(new File(fromPath), new File(toPath)); 
	}
	public static boolean dirExists(String dir)
	{
		// True for files as well as directories.
		return new File(dir).exists();

	}
	public static boolean fileExists(String fileName)
	{
		FileInputStream in = null;
		boolean exists = false;
		try
		{
			in = new FileInputStream(fileName);
			exists = true;
		}
		catch(Exception e) {}
		finally
		{
			try{in.close();}catch(Exception e){}
		}
		return exists;
	}
	public static String canonicalPath(String path)
	{
		String value = null;
		// Returns null when the path cannot be resolved.
		try{value = new File(path).getCanonicalPath();}catch(IOException ioe){}
		return value;
	}
	public static String getFileExtension(String fileName)
	{
		String ext = "";
		if(fileName != null)
		{
			// Takes the text after the last dot: a.tar.gz gives gz, while name. or a name with no
			// dot gives an empty string.
			int i = fileName.lastIndexOf('.');
			if(i != -1)
			{
				int start = i + 1;
				if(start < fileName.length())
				{
					ext = fileName.substring(start);
				}
			}
		}
		return ext;
	}
	public static void deleteFile(String file)
	{
		File f = new File(file);
		// The delete result is ignored, so a missing or undeletable file passes silently.
		f.delete();
	}
	
}
