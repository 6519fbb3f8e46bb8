package com.calnovio.ajl.gui;

/**
 * entry point that shows a splash screen while the application starts
 */
public class Splasher {

	   /**
     * Main method for this class.
     *
     * @param args  the command line arguments passed into this application.
     */
    public static void main(String[] args) {

        // Show the splash screen. 
        Splash.splash(Splasher.class.getResource("splash.gif"));

        // Invoke the main method of the class with the given arguments.
        Splash.invokeMain("MyApplication", args);

        // No longer need splash, so dispose it.
        Splash.disposeSplash();  
    }
}
