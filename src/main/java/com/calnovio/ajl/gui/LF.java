/*
 * Detects the host OS once, when the class loads, and exposes static flags, preset insets and a
 * menu font for look-and-feel adjustments; at most one of isWin, isLin and isMac is set.
 */
package com.calnovio.ajl.gui;

import java.awt.Font;
import java.awt.Insets;

import org.apache.log4j.Logger;

public class LF {
	
	static final Insets menuInsets = new Insets(4, 3, 4, 3);
	static final Insets tbButtonInsets = new Insets(3, 3, 3, 3);
	static final Insets tbBigButtonInsets = new Insets(5, 5, 5, 5);
	static final Insets tbMediumButtonInsets = new Insets(5, 5, 6, 5);
	
	static Font menuFont;
	
	public static boolean isWin;
	public static boolean isLin;
	public static boolean isMac;	
	public static boolean isTiger;
	public static boolean isLeopard;
	
	private static Logger log = Logger.getLogger(LF.class);
	
	static {
		String s = System.getProperty("os.name");
		log.debug("os.name:" + s);
		// Windows and Linux match anywhere in the uppercased name, and Mac only as a prefix; the
		// checks run in this order.
		if (s.toUpperCase().indexOf("WINDOWS") != -1) {
			log.debug("windows OS detected applying L&F tweaks...");
			// menuFont stays null on every other OS.
			menuFont = new Font("Microsoft Sans Serif", Font.PLAIN, 12);
			isWin = true;
		} else if (s.toUpperCase().indexOf("LINUX") != -1) {
			log.debug("linux OS detected applying L&F tweaks...");
			isLin = true;
		} else if (s.toUpperCase().startsWith("MAC")) {
			isMac = true;
			// Only version prefixes 10.4 and 10.5 set these flags, so any other Mac version leaves
			// both false.
			isTiger = System.getProperty("os.version").startsWith("10.4");
			log.debug("isTiger:" + isTiger);
			isLeopard = System.getProperty("os.version").startsWith("10.5");
			log.debug("isLeopard:" + isLeopard);
			log.debug("mac OS detected applying L&F tweaks...");
		} else
			log.debug("unknown for tweaks " + System.getProperty("os.name"));
	}
	
}
