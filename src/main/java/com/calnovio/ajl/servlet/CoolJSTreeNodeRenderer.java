package com.calnovio.ajl.servlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * This class follows the CoolJSTree format for its tree node configuration file
 * 
 * the node tree need only be created using simple container objects, for dynamic calculations involved
 * in the construction of a tree node file a node tree generator should be used to create the node
 * set's being rendered.
 *
 */
public class CoolJSTreeNodeRenderer {
	
	/**
	 * Default output path; writeToFile writes here relative to the working directory unless a
	 * constructor or fileName() replaces it.
	 */
	private String fileName = "nodes.js";
	
	/**
	 * Name of the JavaScript array variable that holds the rendered nodes.
	 */
	private String varName = "TREE_NODES";
	
	/**
	 * Starts at 1 so top-level entries are indented one tab inside the array brackets.
	 */
	private int tab =1;
	
	private String output = "";
	
	/**
	 * Static, so it is shared by every renderer: addImage on one instance changes what all others
	 * render. Each key becomes a JavaScript variable in renderImages and is also matched against
	 * file extensions by nodesForDirsAndFiles. LinkedHashMap keeps the variables in the order they
	 * were added.
	 */
	public static Map<String, String> images = new LinkedHashMap<String, String>();
	
	/**
	 * Optional open-state image for each key in images; a missing key falls back to the closed
	 * image.
	 */
	public static Map<String, String> expandedImages = new LinkedHashMap<String, String>();
	
	public CoolJSTreeNodeRenderer() {
	}
	
	public CoolJSTreeNodeRenderer(String fileName) {
		this.fileName = fileName;
	}
	
	public CoolJSTreeNodeRenderer(String fileName, Node node) {
		this(fileName);
		render(node);
	}

	public CoolJSTreeNodeRenderer(String fileName, String varName, Node node) {
		this(fileName);
		this.varName = varName;
		render(node);
	}

	public CoolJSTreeNodeRenderer fileName(String name) {
		this.fileName = name;
		return this;
	}

	public CoolJSTreeNodeRenderer varName(String name) {
		this.varName = name;
		return this;
	}
	
	/**
	 * renderImages resets output, so the image variables always come before the node array, and a
	 * second render replaces the earlier text rather than appending to it.
	 */
	public CoolJSTreeNodeRenderer render(Node root) {
		renderImages();
		startNodeVarDeclaration();
		renderNode(root);
		endNodeVarDeclaration();
		return this;
	}
	
	public CoolJSTreeNodeRenderer renderImages() {
		this.output = "";
		for(String key : images.keySet()) {
			String imagesDir = getImagesDir(key);
			String image = images.get(key);
			String dirImagesExpanded = expandedImages.get(key);
			// The expanded image is used only for the second (open) slot; both closed slots keep
			// the plain image.
			dirImagesExpanded = (dirImagesExpanded != null) ? dirImagesExpanded : image;
			// Entries in eimages are positional: closed, open and closed node image, then the
			// seven button and line images, all taken from the same directory as the node image.
			output += 
				"\nvar " + key + " = {\n" 
				+ "\t" + "\"format\":{\n"
				+ "\t\t" + "\"eimages\":[\n"
				+ "\t\t\t" + "\"" + image + "\",\n" // dir
				+ "\t\t\t" + "\"" + dirImagesExpanded + "\",\n" //opendir
				+ "\t\t\t" + "\"" + image + "\",\n" //dir
				+ "\t\t\t" + "\"" + imagesDir + "e_middle_button_expanded.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_bottom_button_expanded.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_middle_button_collapsed.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_bottom_button_collapsed.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_vertical_line.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_middle_join.gif\",\n"
				+ "\t\t\t" + "\"" + imagesDir + "e_bottom_join.gif\"\n"
				+ "\t\t]\n"
				+ "\t}\n"
				+ "};\n";
		}
		return this;
	}
	
	/**
	 * Returns the directory part including its trailing slash, e.g. "images/dir.gif" gives
	 * "images/". With no slash, lastIndexOf gives -1, so the result is "".
	 */
	private String getImagesDir(String key) {
		String image = images.get(key);
		return image.substring(0, image.lastIndexOf('/') + 1);
	}
	
	public String output() {
		return output;
	}
	
	public void render(String fileName, Node root) {
		this.fileName = fileName;
		render(root);
	}
	
	public void render(String fileName, String varName, Node root) {
		this.fileName = fileName;
		this.varName = varName;
		render(root);
	}
	
	private void startNodeVarDeclaration() {
		output += "var " + this.varName + " = [\n";
	}
	
	private void endNodeVarDeclaration() {
		output += "\n];\n";
	}
	
	/**
	 * Overwrites an existing key, and leaves any expanded image already stored for that key in
	 * place.
	 */
	public void addImage(String node, String path) {
		images.put(node, path);
	}
	
	public void addImage(String node, String path, String expandedPath) {
		images.put(node, path);
		expandedImages.put(node, expandedPath);
	}
	
	public static void main(String[] args) { 
		Node rootNode = new Node(null);
		rootNode.setNodeState(new NodeState());
		CoolJSTreeNodeRenderer.nodesForDirsAndFiles(rootNode, 
					new File("c:\\projects\\tuxfarm"), true, "c:\\projects\\tuxfarm", "showFile?path=", "showDir?path=");
		CoolJSTreeNodeRenderer builder = new CoolJSTreeNodeRenderer();
		builder.addImage("dir", "images/dir.gif", "images/diropen.gif");
		builder.addImage("file", "images/file.gif");
		builder.render(rootNode);
		System.out.println(builder.output());
		System.out.println("node state = " + rootNode.getNodeState().getState());
	}
	

	/**
	 * 
	 * 
	 * @param hostDir The file structure to translate to nodes
	 * @param isRootDir true for the top call; the root itself gets no node of its own
	 * @param rootDirAbsPath used to translate absolute to relative paths, taken from hostDir when null
	 * @param childNodeUrlLinkFile url prefix for file nodes
	 * @param childNodeUrlLinkDir url prefix for directory nodes
	 */
	public static void nodesForDirsAndFiles(Node node, File hostDir, boolean isRootDir, String rootDirAbsPath, String childNodeUrlLinkFile, String childNodeUrlLinkDir) {
		if (!isRootDir) {
			Node anode = new Node(hostDir.getName());
			anode.fullPath = hostDir.getAbsolutePath().replace(rootDirAbsPath, "");
			anode.fullPath = anode.fullPath.replace("\\", "/");  
			boolean isDir = hostDir.isDirectory();
			String linkTarget = isDir ? childNodeUrlLinkDir : childNodeUrlLinkFile;
			anode.url = linkTarget + anode.fullPath;
			if(isDir) {
				anode.imageKey = "dir";
			} else {
				String imageKey = "file";
				String filename = hostDir.getName();
				int lastDot = filename.lastIndexOf(".");
				// There must be at least one character after the last dot, so "README" and
				// "notes." keep the "file" key. An extension is used as the key only when it is
				// registered in images. "class" maps to "_class" even when unregistered;
				// renderNode then leaves it out.
				if(lastDot != -1 && lastDot + 1 < filename.length()) {
					String ext = filename.substring(lastDot +1);
					if(images.get(ext) != null) {
						imageKey = ext;
					} else if("class".equals(ext)) {
						imageKey = "_class";
					}
				}
				anode.imageKey = imageKey;
			}
			// Later children attach to the new node, so the recursion reproduces the directory
			// nesting.
			node = node.add(anode);
		} else {
			// The top directory is represented by the node passed in. Clearing the flag gives
			// every descendant a node of its own.
			isRootDir = false;
			if(rootDirAbsPath == null) {
				rootDirAbsPath = hostDir.getAbsolutePath();
			}
		}
		if(hostDir.isDirectory()) {
			File[] subfiles = hostDir.listFiles();
			// a directory that cannot be read lists nothing
			if(subfiles == null) subfiles = new File[0];
			int dirCount = 0;
			int fileCount = 0;
			// Splits entries into directories and files, each keeping listFiles order. The loop
			// below takes dirs for i < dirCount and files[i - dirCount] after that. Example: with
			// 2 dirs and 3 files, i=0..1 read dirs and i=2..4 read files[0..2].
			File[] dirs = new File[subfiles.length];
			File[] files = new File[subfiles.length];
			for(int i = 0; i < subfiles.length; i++) {
				if(subfiles[i].isDirectory()) {
					dirs[dirCount++] = subfiles[i];
				} else {
					files[fileCount++] = subfiles[i];
				}
			}
			// directories first, then files
			for(int i = 0; i < subfiles.length; i++) {
				if(i >= dirCount) {
					File file = files[i - dirCount];
					nodesForDirsAndFiles(node, file, isRootDir, rootDirAbsPath, childNodeUrlLinkFile, childNodeUrlLinkDir);
				} else {
					nodesForDirsAndFiles(node, dirs[i], isRootDir, rootDirAbsPath, childNodeUrlLinkFile, childNodeUrlLinkDir);
				}
			}
		}
	}
	
	/**
	 * 
	 * 
	 * @param hostDir The file structure to translate to nodes
	 * @param isRootDir true for the top call; the root itself gets no node of its own
	 * @param rootDirAbsPath used to translate absolute to relative paths, taken from hostDir when null
	 * @param name not used
	 * @param childNodeUrlLinkFile url prefix for file nodes
	 * @param childNodeUrlLinkDir url prefix for directory nodes
	 */
	public static void nodesForDirsAndFiles(Node node, File hostDir, boolean isRootDir, String rootDirAbsPath, String name, String childNodeUrlLinkFile, String childNodeUrlLinkDir) {
		if (!isRootDir) {
			Node anode = new Node(hostDir.getName());
			// Unlike the other overload, this strips the root before converting separators and
			// replaces it with "". Example: root "C:\p" and file "C:\p\a\b.txt" give "\a\b.txt",
			// then "/a/b.txt".
			anode.fullPath = hostDir.getAbsolutePath().replace(rootDirAbsPath,"");  
			anode.fullPath = anode.fullPath.replace("\\", "/");  
			boolean isDir = hostDir.isDirectory();
			String linkTarget = isDir ? childNodeUrlLinkDir : childNodeUrlLinkFile;
			anode.url = linkTarget + anode.fullPath;
			if(isDir) {
				anode.imageKey = "dir";
			} else {
				String imageKey = "file";
				String filename = hostDir.getName();
				int lastDot = filename.lastIndexOf(".");
				if(lastDot != -1 && lastDot + 1 < filename.length()) {
					String ext = filename.substring(lastDot +1);
					if(images.get(ext) != null) {
						imageKey = ext;
					} else if("class".equals(ext)) {
						imageKey = "_class";
					}
				}
				anode.imageKey = imageKey;
			}
			node = node.add(anode);
		} else {
			isRootDir = false;
			if(rootDirAbsPath == null) {
				rootDirAbsPath = hostDir.getAbsolutePath();
			}
		}
		if(hostDir.isDirectory()) {
			File[] subfiles = hostDir.listFiles();
			if(subfiles == null) subfiles = new File[0];
			int dirCount = 0;
			int fileCount = 0;
			File[] dirs = new File[subfiles.length];
			File[] files = new File[subfiles.length];
			for(int i = 0; i < subfiles.length; i++) {
				if(subfiles[i].isDirectory()) {
					dirs[dirCount++] = subfiles[i];
				} else {
					files[fileCount++] = subfiles[i];
				}
			}
			// directories first, then files
			for(int i = 0; i < subfiles.length; i++) {
				if(i >= dirCount) {
					File file = files[i - dirCount];
					nodesForDirsAndFiles(node, file, isRootDir, rootDirAbsPath, name, childNodeUrlLinkFile, childNodeUrlLinkDir);
				} else {
					nodesForDirsAndFiles(node, dirs[i], isRootDir, rootDirAbsPath, name, childNodeUrlLinkFile, childNodeUrlLinkDir);
				}
			}
		}
	}
	

	/**
	 * 
	 * 
	 * @param hostDirPath The file structure path to translate to nodes
	 * @param isRootDir true for the top call; the root itself gets no node of its own
	 * @param rootDirAbsPath used to translate absolute to relative paths, taken from hostDirPath when null
	 * @param childNodeUrlLinkFile url prefix for file nodes
	 * @param childNodeUrlLinkDir url prefix for directory nodes
	 */
	public static void nodesForDirsAndFiles(Node node, String hostDirPath, boolean isRootDir, String rootDirAbsPath, String childNodeUrlLinkFile, String childNodeUrlLinkDir) {
		nodesForDirsAndFiles(node, new File(hostDirPath), isRootDir, rootDirAbsPath, childNodeUrlLinkFile, childNodeUrlLinkDir);
	}


	/**
	 * 
	 * 
	 * @param hostDirPath The file structure to translate to nodes
	 * @param isRootDir true for the top call; the root itself gets no node of its own
	 * @param rootDirAbsPath used to translate absolute to relative paths, taken from hostDirPath when null
	 * @param name not used
	 * @param childNodeUrlLinkFile url prefix for file nodes
	 * @param childNodeUrlLinkDir url prefix for directory nodes
	 */
	public static void nodesForDirsAndFiles(Node node, String hostDirPath, boolean isRootDir, String rootDirAbsPath, String name, String childNodeUrlLinkFile, String childNodeUrlLinkDir) {
		// Delegates to the six-argument File overload, so name is dropped and that overload's path
		// handling applies.
		nodesForDirsAndFiles(node, new File(hostDirPath), isRootDir, rootDirAbsPath, childNodeUrlLinkFile, childNodeUrlLinkDir);
	}
	
	/**
	 * A node whose value is null is treated as the root. It writes no entry of its own; its
	 * children become the top-level array elements. Each other node is written as ["value", url,
	 * null, imageKey] followed by its children.
	 */
	private void renderNode(Node root) {
		boolean isRoot = root.value == null; 
		boolean firstNode = true;
		if(!isRoot) {
			tab();
			output += "[\"" + js(root.value) + "\"" + ", " + getURLString(root.url) + ", null";
			if(root.imageKey != null && images.get(root.imageKey) != null) {
				// The key is written unquoted because it names a variable declared by
				// renderImages, so it is written only when it is registered.
				output += ", " + root.imageKey;
			}
		} 
		Iterator<Node> i = root.iterator();
		// A leaf closes its bracket at once, and tabout undoes the tabin its parent did before
		// recursing into it.
		if (!i.hasNext()) { 
			if (!isRoot) {
				output += "]"; 
			}
			tabout(); 
		}
		while (i.hasNext()) {
			// A non-root node needs a comma after its own fields before every child. At the root
			// the comma goes only between children, so the array does not start with one.
			if (!isRoot || (isRoot && !firstNode)) {
				tabin(); 
				output += ",\n"; 
			}
			firstNode = false; 
			Node child = i.next();
			renderNode(child);
			if (!i.hasNext()) {
				if (!isRoot) {
					output += "\n"; 
					tab();
					output += "]";
					tabout(); 
				} 
			}
		}
	}

	private String getURLString(String str) {
		if(!StringUtils.isEmpty(str)) {
			// A null or empty url renders as the literal null; otherwise the url is wrapped in a
			// javascript: _page('...') call.
			// escaped for the quoted _page argument, then again for the string around it
			return "\"javascript: _page('" + js(js(str)) + "');\"";
		}
		return "null";
	}

	/**
	 * Escapes backslashes and quotes for a JavaScript string literal; a file name may hold them.
	 */
	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}
	
	/**
	 * Writes only what render already produced. Failures are printed and rethrown unchecked.
	 * PrintWriter encodes with the platform default charset.
	 */
	public void writeToFile() {
		try {
			OutputStream os;
			File of = new File(fileName);
			os = new FileOutputStream(of);
			PrintWriter w = new PrintWriter(os);
			w.write(output); 
			w.flush();
			os.flush();
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	

	private void tabin() {
		tab++; 
	}
	
	private void tabout() {
		tab--; 
	}
	
	private void tab() {
		for (int i=0; i < tab; i++) 
			this.output += "\t"; 
	}

}
