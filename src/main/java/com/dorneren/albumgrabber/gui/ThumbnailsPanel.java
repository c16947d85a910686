package com.dorneren.albumgrabber.gui;

import com.dorneren.albumgrabber.google.Thumbnail;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Contains a collection of ThumbnailPanels in a 2 dimensional grid.
 */
public class ThumbnailsPanel extends JPanel {
    
    public ThumbnailsPanel(List thumbnails) throws Exception {
        
        // create a 2 dimensional grid using the square root of the # of thumbnails
        int num = (int) Math.sqrt(thumbnails.size());
        // An empty list would give a 0x0 grid, which GridLayout rejects.
        if (num == 0) num = 1;
        setLayout(new GridLayout(num, num));
        
        Iterator iter = thumbnails.iterator();
        while (iter.hasNext()) {
            add( new ThumbnailPanel((Thumbnail) iter.next()));
        }
        
    }
    
}
