/*
 * Queues albums or artists to grab and hands them, one at a time, to SearchThread workers. A
 * single background dispatcher thread does this and is started when the lazily created singleton
 * is built. The dispatcher polls every 250 ms and starts a worker only while fewer than
 * maxNumThreads are running. When the queue is empty and nothing runs, it tells ExitProgram the
 * manager is finished; addItemToGrab clears that flag. The running count drops only through
 * decrementRunningThreadCount, so if it is never called, dispatch stalls at the cap.
 */
package com.dorneren.albumgrabber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchThreadMgr {
	
	private static SearchThreadMgr instance = null;
	public synchronized static SearchThreadMgr getInstance() {
		if (instance == null) {
			instance = new SearchThreadMgr();
		}
		return instance;
	}

	private List items;
	private volatile int runningThreads;
	private SearchThreadMgr() {
		// Wrapped in a synchronized list because callers add items while the dispatcher thread
		// removes them.
		items = Collections.synchronizedList(new ArrayList());
		runningThreads = 0;
		ProcessSearchThreads pst = new ProcessSearchThreads(this);
		pst.start();
	}
	
	public void addItemToGrab(ItemToGrab item) {
		ExitProgram.setSearchThreadMgrFinished(false);
		items.add(item);
	}
	
	private static class ProcessSearchThreads extends Thread {
		private final SearchThreadMgr mgr;
		private int maxNumThreads;
		private ProcessSearchThreads(SearchThreadMgr mgr) {
			this.mgr = mgr;
			// A cap of 1 means searches run strictly one after another.
			this.maxNumThreads = 1;
		}
		public void run() {
			try {
				while (!ExitProgram.isFinished()) {
					if (mgr.runningThreads >= maxNumThreads || mgr.items.size() == 0) {
						Thread.sleep(250);
						// Checked again after the sleep so that finished is reported only when
						// both the queue and the workers are idle.
						if (mgr.items.size() == 0 && mgr.runningThreads == 0) {
							ExitProgram.setSearchThreadMgrFinished(true);
						}
					} else {
						SearchThread st = new SearchThread((ItemToGrab)mgr.items.remove(0));
						st.start();
						mgr.incrementRunningThreadCount();
					}
				}
			} catch (Exception ex) {
				System.out.println("Exception: "+ex);
			}
		}
	}
	
	private synchronized void incrementRunningThreadCount() {
		runningThreads++;
	}
	public synchronized void decrementRunningThreadCount() {
		runningThreads--;
	}
}
