/*
 * Runs a background script on a SwingWorker and a foreground script on the Swing thread, passing
 * both one shared args map whose workerEvent entry names the current stage. The constructor
 * registers the worker in a Context-wide registry under the script name plus an optional
 * workerKey. It then resolves a clash with a running worker, runs the init stage on the calling
 * thread and starts execution. The background result reaches the foreground script as taskResult
 * in the done stage, and publish feeds update events in between.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptHelper;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

/**
 * SwingWorker that drives scripts. The background script is called with
 * a "workerEvent" argument for each stage (init, backgroundTask, cancelled,
 * alreadyRunning, longRunningTask); the foreground script receives
 * "update" and "done" events together with "taskResult".
 */
public class Worker extends SwingWorker {

    private static final String WORKER_EVENT = "workerEvent";
    String backgroundScript;
    String foregroundScript;
    HashObject args;
    Map properties;    // easy way to store data
                       // between background and swing thread
    Runnable cancelAction;
    Logger log = Logger.getLogger(Worker.class);


    public Worker( String backgroundScript, HashObject args ) {
       this(backgroundScript, null, args, null, RunOption.CANCEL_IF_RUNNING);
    }   

    public Worker( String backgroundScript, String foregroundScript, HashObject args ) {
       this(backgroundScript, foregroundScript, args, null, RunOption.CANCEL_IF_RUNNING);
    }

    public Worker( String backgroundScript, String foregroundScript, HashObject args, RunOption option) {
       this(backgroundScript, foregroundScript, args, null, option);
    }   

    public Worker( String backgroundScript, HashObject args, RunOption option ) {
       this(backgroundScript, null, args, null, option);
    }

    public Worker( String backgroundScript, HashObject args, Object listener ) {
        this(backgroundScript, null, args, (PropertyChangeListener) listener,
           RunOption.CANCEL_IF_RUNNING);
    }


    // implementation code //////////////////////////////////////////////////////////////////

    public Worker( String backgroundScript, String foregroundScript, HashObject args, 
    PropertyChangeListener listener, RunOption option ) {


       // args must be non-null because it is written at once. It gains a "worker" entry so scripts
       // can reach this worker, for instance to cancel it during init.
       this.args = args;

       // initialize args

       args.put("worker", this);
       this.backgroundScript = backgroundScript;
       if ( foregroundScript != null )
           this.foregroundScript = foregroundScript;
       else
          this.foregroundScript = backgroundScript;

       HashObject workerThreads =
         (HashObject) Context.get("workerThreads");
       // The registry key is the background script name, or name:workerKey when args carries a
       // workerKey; for example "a.ajl" with workerKey "7" gives "a.ajl:7".
       String workerKey = args.get("workerKey");

       // if worker is already in the list
       // see what the user wants to do 

       if ( workerThreads != null ) {

           Worker worker =
             (Worker) workerThreads.getObject( workerKey == null ?
                backgroundScript : backgroundScript + ":" + workerKey);
             
           // A worker that has already finished is replaced under any option except RUN_ALWAYS.
           // RUN_ALWAYS never writes to the registry, so such workers cannot be found by getWorker
           // or the static cancel.
           if ( worker != null ) {
             // CANCEL_IF_RUNNING cancels the old worker while it runs, which fires its
             // cancelAction or "cancelled" event, and this worker then takes its registry slot.
             if ( ( option == RunOption.CANCEL_IF_RUNNING ) && ( !worker.isDone() ) )
                worker.cancel();
             else if ( ( option == RunOption.LET_FINISH_IF_RUNNING ) && ( !worker.isDone() )) {
                // LET_FINISH_IF_RUNNING leaves the running worker alone. This one cancels itself,
                // reports alreadyRunning to the background script and returns before registering
                // or executing.
                this.setProgress(0);
                this.cancel(true);              // cancel
                args.put( "workerEvent", "alreadyRunning" );
                ScriptHelper.script(backgroundScript, args );
                return;
             }
           }
       }
       // set up the worker list

       else {
         workerThreads = new HashObject();
         Context.putEnv("workerThreads", workerThreads);
       }

       // put worker in the hashobject unless
       // it's set to option RUN_ALWAYS

       if ( option != RunOption.RUN_ALWAYS )
          workerThreads.put(workerKey == null ? 
              backgroundScript : backgroundScript + ":" + workerKey, this);
                
       // run the worker


       if ( this.isCancelled() == false ) {
         if ( listener != null )
            this.addPropertyChangeListener(listener);

         // The init stage runs synchronously on the constructing thread. If it cancels the worker,
         // the check below skips execute, so the background stage never starts.
         args.put( "workerEvent", "init" );
         ScriptHelper.script(backgroundScript, args );

         if ( !this.isCancelled() ) 
               this.execute();
       }
    }   
 

    // default implemetation of doInBAckground

    protected Object doInBackground() throws Exception {

       if ( !this.isCancelled() ) {

            this.progress(0);
            args.put("workerEvent", "backgroundTask");
            return ScriptHelper.script(backgroundScript, args );
       }
       else
           return null;
    }

    public void setLongRunning() {

        args.put( "workerEvent", "longRunningTask" );
        ScriptHelper.script(backgroundScript, args );
    }

    public void setAlreadyRunning() {

        args.put( "workerEvent", "alreadyRunning" );
        ScriptHelper.script(backgroundScript, args );
    }

    public void cancel() {

        // Progress is reset first. A cancelAction, when set, runs instead of the cancelled script
        // event, and cancel(true) then interrupts a running background thread. The registry entry
        // stays in place.
        this.setProgress(0);
        if ( cancelAction != null )
           cancelAction.run();

        else {
           args.put( "workerEvent", "cancelled" );
           ScriptHelper.script(backgroundScript, args );
        }
        this.cancel(true);
    }


    protected void done() {

        try {

        if ( !this.isCancelled() ) {
                args.put("workerEvent", "done");

                // get returns whatever doInBackground returned

                args.put("taskResult", get());
                ScriptHelper.script(foregroundScript, args );
            }
        } catch ( Exception e ) {

           // Any failure from get or the foreground script, including an exception thrown by the
           // background script, is rethrown unchecked.
           throw new RuntimeException(e);
        }
    }

    public void publish( Object o ) {
        if ( !this.isCancelled() ) {
           // SwingWorker.publish takes an array, so the single chunk is wrapped; chunks published
           // after cancellation are dropped.
           super.publish( new Object[] {o} );
        }
    }

    public void progress( int i ) {
       if ( !isCancelled() )
           this.setProgress(i);
    }


    public void publish( String name, Object value ) {
        HashObject chunk = new HashObject();
        chunk.put(name, value);
        publish( chunk );
    }
             
    /**
     * SwingWorker may batch several published chunks into one call. The whole list becomes
     * taskResult of a single update event, so the script must iterate it.
     */
    protected void process( List chunks ) {

         // skip updates once the worker has been cancelled

         if ( !isCancelled() ) {

               args.put("workerEvent", "update");
               args.put("taskResult", chunks);
               ScriptHelper.script(foregroundScript, args );
        }
   }
   
    /**
     * When set, this runs instead of the cancelled script event.
     */
    public void onCancelDo( Runnable cancelAction ) {
       this.cancelAction = cancelAction;
    }

    /**
     * The key must be the full registry key, e.g. "a.ajl:7" for a worker started with workerKey
     * "7". Unknown keys and an absent registry are ignored.
     */
    public static void cancel( String key ) {

       HashObject workerThreads =
              (HashObject) Context.get("workerThreads");

       if ( workerThreads != null  ) {
          Worker worker =
            (Worker)workerThreads.getObject(key);

          if ( worker != null ) {
             worker.cancel();
          }
       }
    }

    /**
     * Returns null when no registry exists or nothing is stored under key. This class never
     * removes entries, so the worker returned may already be done.
     */
    public static Worker getWorker( String key ) {

        Worker worker = null;
        HashObject workerThreads =
              (HashObject) Context.get("workerThreads");

        if ( workerThreads != null ) {
           worker = (Worker)workerThreads.getObject(key);
        }

        return worker;
    }

    // allow custom properties if needed

    public void setProperty( String key, Object object ) {
        if ( properties == null )
            properties = new HashMap();
          properties.put(key, object);
    }

    public <T> T getProperty( String key ) {
       return properties == null ? null : (T) properties.get(key);
    }

    /**
     * Chooses what the constructor does when a worker with the same registry key exists: cancel
     * it, keep it and drop the new one, or run without registering.
     */
    public static enum RunOption {
        CANCEL_IF_RUNNING,
        LET_FINISH_IF_RUNNING,
        RUN_ALWAYS
    }
}
