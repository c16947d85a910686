/*
 * Queues albums and searches each one on its own SearchThread, with a cap on how many run at once.
 * Creating the singleton starts one dispatcher thread. Every 250 ms it takes albums from the head
 * of the shared list and counts each search it starts. decrementRunningThreadCount must be called
 * when a search ends, or dispatch stops once the cap is reached.
 */
package com.dorneren.albumgrabber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchThreadMgr {

	private static SearchThreadMgr instance = null;

	private List albums = Collections.synchronizedList(new ArrayList());
	private volatile int runningThreads = 0;

	public static synchronized SearchThreadMgr getInstance() {
		if (instance == null) {
			instance = new SearchThreadMgr();
		}
		return instance;
	}

	private SearchThreadMgr() {
		ProcessSearchThreads pst = new ProcessSearchThreads(this);
		pst.start();
	}

	public void addAlbum(Album album) {
		albums.add(album);
	}

	private static class ProcessSearchThreads extends Thread {

		private final SearchThreadMgr owner;
		private int maxNumThreads;

		private ProcessSearchThreads(SearchThreadMgr owner) {
			this.owner = owner;
			// With a cap of 1, searches run one after another.
			maxNumThreads = 1;
		}

		public void run() {
			try {
				// Start a search for the next queued album while below the thread limit, otherwise poll
				do {
					if ((owner.runningThreads < maxNumThreads) && (owner.albums.size() > 0)) {
						// Only this thread removes items, so the size check before remove(0) stays
						// valid.
						SearchThread st = new SearchThread((Album) owner.albums.remove(0));
						st.start();
						owner.incrementRunningThreadCount();
					} else {
						Thread.sleep(250);
					}
				} while (true);
			} catch (Exception ex) {
				System.out.println("Exception: " + ex);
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
