/*
 * Shows one image search result as a panel: the thumbnail in the centre and its size text below.
 * The thumbnail is downloaded inside the constructor, so building a panel blocks on the network
 * and throws if the fetch fails.
 */
package com.dorneren.albumgrabber.gui;

import com.dorneren.albumgrabber.google.Thumbnail;
import com.dorneren.albumgrabber.util.NetUtil;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One Google thumbnail with its size description under it.
 */
public class ThumbnailPanel extends JPanel {
    
    public ThumbnailPanel(Thumbnail thumbnail) throws Exception {
        setLayout(new BorderLayout());
        add(new JLabel(new ImageIcon(NetUtil.getImageBytes(thumbnail.getThumbnailUrl()))), BorderLayout.CENTER);
        add(new JLabel(thumbnail.getSizeDescription()), BorderLayout.SOUTH);
    }
    
}
