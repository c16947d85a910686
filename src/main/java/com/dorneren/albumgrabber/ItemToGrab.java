/*
 * Abstract base for an item whose image subclasses load, write and describe in two text forms,
 * while this class keeps a found flag and an optional thumbnail list.
 */
package com.dorneren.albumgrabber;

import java.awt.Image;
import java.util.Vector;

public abstract class ItemToGrab
{
	// a convenience flag for code clarity
	protected boolean found = false;

	protected Vector thumbnails = null;

	public abstract Image getImage()
	throws Exception;

	public abstract void writeImage()
	throws Exception;

	public abstract String toStringSearch();

	public abstract String toStringFound();

	public void found() {
		// This class only sets the flag to true and never clears it.
		this.found = true;
	}

	public boolean isFound() {
		return found;
	}

	public boolean hasThumbnails() {
		// A null list and an empty list both count as having no thumbnails.
		if (thumbnails == null || thumbnails.size() == 0) return false;
		else return true;
	}

	public void setThumbnails(Vector thumbnails) {
		this.thumbnails = thumbnails;
	}

	public Vector getThumbnails() {
		return thumbnails;
	}
}
