/*
 * Schedules a script to run only when some work is still unfinished after a delay, so a slow task
 * can show feedback. Each detect keeps one timer thread per id in a HashObject stored in Context
 * under LongRunningTask.class. While the previous timer for that id is alive, detect returns
 * without scheduling anything. The timer is an AsynchTimer on a daemon thread: it sleeps for the
 * wait, then runs the script through ScriptHelper.script if the watched Worker is not done or the
 * watched thread is still alive. The script runs either on the timer thread or on the Swing event
 * thread.
 */
package com.calnovio.ajl;

import com.calnovio.ajl.gui.Worker;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs a script when an action is still running after some number of
 * milliseconds. This is useful for asynchronous tasks in swing user
 * interfaces, to give the user feedback on tasks that take long to complete.
 */
public class LongRunningTask implements Runnable {

	private static Logger log = Logger.getLogger(LongRunningTask.class);

	/**
	 * Watches a thread started on this object's run instead of a Worker; the provider runs only if
	 * that thread is still alive once wait has passed.
	 */
	public void detect(String id, String provider, HashObject args, long wait) {
		log.debug("LongRunningTask.detect() called");
		HashObject tasks = (HashObject) Context.get(LongRunningTask.class);
		if(tasks != null) {
			Thread thread = (Thread) tasks.getObject(id);
			if(thread != null) {
				if(thread.isAlive()) {
					return;
				}
			}
		} else {
			tasks = new HashObject();
			Context.putEnv(LongRunningTask.class, tasks);
		}
		Thread th = new Thread(this);
		th.setDaemon(true);
		th.start();
		// The timer watches th, the thread just started, and the timer is what gets registered
		// under id, so a later call checks the timer rather than th.
		th = new Thread(new AsynchTimer(provider, args.copy(), th, wait));
		th.setDaemon(true);
		tasks.put(id, th);
		log.debug("starting detector thread");
		th.start();
	}

	public static void detect(String id, String provider, 
			HashObject args, final Worker w, long wait) {
		log.debug("LongRunningTask.detect() called");
		// A finished worker means the task was already quick, so no timer is set up at all.
		if(w.isDone()) return;
		HashObject tasks = (HashObject) Context.get(LongRunningTask.class);
		if(tasks != null) {
			Thread thread = (Thread) tasks.getObject(id);
			if(thread != null) {
				if(thread.isAlive()) {
					return;
				}
			}
		} else {
			tasks = new HashObject();
			Context.putEnv(LongRunningTask.class, tasks);
		}
		//launch the provider on a timer; if the worker is done before the
		//timer expires nothing is run
		Thread th = new Thread(new AsynchTimer(provider,
				args.copy(),w,wait));
		// Names the thread after its inputs: for example, id save, provider busy and wait 500 give
		// DetectLongRunningTask:save:busy:500.
		th.setName("DetectLongRunningTask:"
			+id+":"+provider+":"+Long.toString(wait));
		th.setDaemon(true);
		tasks.put(id, th);
		log.debug("starting detector thread");
		th.start();

	}

	/**
	 * Runs the provider after wait millis, optionally on the edt.
	 * @param wait
	 */
	public static void detect(String id, String provider,
			HashObject args, final Worker w, long wait, boolean edt) {
		log.debug("LongRunningTask.detect() called");
		if(w.isDone()) return;
		HashObject tasks = (HashObject) Context.get(LongRunningTask.class);
		if(tasks != null) {
			Thread thread = (Thread) tasks.getObject(id);
			if(thread != null) {
				if(thread.isAlive()) {
					return;
				}
			}
		} else {
			tasks = new HashObject();
			Context.putEnv(LongRunningTask.class, tasks);
		}
		//launch the provider on a timer; if the worker is done before the
		//timer expires nothing is run
		Thread th = new Thread(new AsynchTimer(provider,args.copy(),w,wait,edt));
		th.setDaemon(true);
		tasks.put(id, th);
		log.debug("starting detector thread");
		th.start();

	}
	
	/**
	 * No separate provider; the id is the script that is run.
	 */
	public static void detect(String id, HashObject args, final Worker w, long wait, boolean edt) {
		log.debug("LongRunningTask.detect() called");
		if(w.isDone()) return;
		HashObject tasks = (HashObject) Context.get(LongRunningTask.class);
		if(tasks != null) {
			Thread thread = (Thread) tasks.getObject(id);
			if(thread != null) {
				if(thread.isAlive()) {
					return;
				}
			}
		} else {
			tasks = new HashObject();
			Context.putEnv(LongRunningTask.class, tasks);
		}
		// Checked again just before registering, so a worker that finished during the lookup gets
		// no timer.
		if(w.isDone()) return;
		Thread th = new Thread(new AsynchTimer(id,args.copy(),w,wait,edt));
		th.setDaemon(true);
		tasks.put(id, th);
		// If the worker finishes here, the thread is stored but never started; an unstarted thread
		// is not alive, so the next call for this id schedules afresh.
		if(w.isDone()) return;
		log.debug("starting detector thread");
		th.start();

	}

	/**
	 * No separate provider; the id is the script that is run.
	 * @param wait
	 */
	public static void detect(String id, HashObject args, final Worker w, long wait) {
		log.debug("LongRunningTask.detect() called");
		if(w.isDone()) return;
		HashObject tasks = (HashObject) Context.get(LongRunningTask.class);
		if(tasks != null) {
			Thread thread = (Thread) tasks.getObject(id);
			if(thread != null) {
				if(thread.isAlive()) {
					return;
				}
			}
		} else {
			tasks = new HashObject();
			Context.putEnv(LongRunningTask.class, tasks);
		}
		if(w.isDone()) return;
		Thread th = new Thread(new AsynchTimer(id,args.copy(),w,wait));
		th.setDaemon(true);
		tasks.put(id, th);
		if(w.isDone()) return;
		log.debug("starting detector thread");
		th.start();

	}

	public void run() {

		
	}


	/**
	 * Holds either a Worker or a Thread to watch, as set by its constructors; run checks thread
	 * first, then worker, to choose its mode.
	 */
	private static class AsynchTimer implements Runnable {

		private Worker worker;
		private Thread thread;
		private long millis;
		private String script;
		private HashObject args;
		Logger log = Logger.getLogger(AsynchTimer.class);
		private boolean useEDT;

		AsynchTimer(String script, HashObject args, Worker w, long millis) {
			log.debug("Async Timer created");
			this.worker = w;
			this.millis = millis;
			this.script = script;
			this.args = args;
		}

		AsynchTimer(String script, HashObject args,
				Worker w, long millis, boolean edt) {
			log.debug("Async Timer created");
			this.worker = w;
			this.millis = millis;
			this.script = script;
			this.args = args;
			this.useEDT = edt;
		}

		/**
		 * Thread-watching form; useEDT keeps its default false, so the script runs on the timer
		 * thread.
		 */
		AsynchTimer(String script, HashObject args,
				Thread thread, long millis) {
			log.debug("Async Timer created");
			this.thread = thread;
			this.millis = millis;
			this.script = script;
			this.args = args;
		}

		public void run() {

			try {
				log.debug("Async Timer sleeping: "+millis+" millis");
				// Returns before sleeping when the watched work has already ended, so no script
				// runs.
				if(worker != null && worker.isDone()) return;
				if(thread != null && !thread.isAlive()) return;
				// An interrupt during this sleep ends the timer quietly, without running the
				// script.
				Thread.sleep(millis);
				if(thread != null) {
					if(thread.isAlive()) {
						if(useEDT) {
							javax.swing.SwingUtilities.invokeLater(
								new Runnable() {
								public void run() {
									ScriptHelper.script(script, args);

								}
							});
						} else {
							ScriptHelper.script(script, args);
						}
					}
				} else if(worker != null) {
					// The script can reach the Worker through the worker key of its args.
					args.put("worker", worker);
					if(!worker.isDone()) {
						if(useEDT) {
							log.trace("LRTD: launching edt:"+script);
							javax.swing.SwingUtilities.invokeLater(
								new Runnable() {
								public void run() {
									ScriptHelper.script(script, args);

								}
							});
						} else {
							log.trace("LRTD: launching raw thread:"+script);
							final Worker myWorker = worker;
							// Off the event thread, the worker is first marked long running on the
							// Swing thread, and the timer waits for that; then the script runs on
							// this timer thread. A failure of invokeAndWait is rethrown unchecked
							// and the script is skipped.
							try {
								javax.swing.SwingUtilities.invokeAndWait(
								new Runnable() {
									public void run() {
										myWorker.setLongRunning();
									}
								});
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
							ScriptHelper.script(script, args);
						}
					}
				}
			} catch (InterruptedException e) {
			}

		}
	}
}
