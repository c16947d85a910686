/*
 * Shows one item at a time for the user to accept or reject: displayItem puts either the item's
 * thumbnails or its cover image in the centre, fills the searched-for and found labels and shows
 * the frame. Either button hides the window and clears the manager's displaying flag so the next
 * item can be offered; Yes first has the item write its image.
 */
package com.dorneren.albumgrabber.gui;

import com.dorneren.albumgrabber.ImageChooserMgr;
import com.dorneren.albumgrabber.ItemToGrab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageChooser implements ActionListener
{
  public static final String COMMAND_YES = "Yes";
  public static final String COMMAND_NO = "No";

  private JFrame frame;
  private JLabel searchingForLabel = new JLabel("");
  private JLabel foundLabel = new JLabel("");
  private ImagePanel imagePanel = new ImagePanel();
  private JPanel mainPanel = new JPanel(new BorderLayout());
  /**
   * Whatever panel is in the centre now, so displayItem can take it out before adding the next
   * one.
   */
  private JPanel centerPanel = imagePanel;

  private ItemToGrab item;

  public ImageChooser()
  {
    frame = new JFrame();
    frame.setTitle("Image Chooser");
    // Closing this window ends the whole program, not just the current choice.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLocation(300, 200);

    frame.getContentPane().add(mainPanel);

    Box infoBox = Box.createVerticalBox();
    infoBox.add(new JLabel("Searching for..."));
    infoBox.add(searchingForLabel);
    infoBox.add(new JLabel("www.allmusic.com found..."));
    infoBox.add(foundLabel);
    mainPanel.add(infoBox, BorderLayout.NORTH);

    // Add image.
    imagePanel.setPreferredSize(new Dimension(200, 200));
    mainPanel.add(imagePanel, BorderLayout.CENTER);

    // Add buttons.
    JPanel buttonPanel = new JPanel();
    JButton yesButton = new JButton("Yes");
    yesButton.setActionCommand(COMMAND_YES);
    yesButton.addActionListener(this);
    JButton noButton = new JButton("No");
    noButton.setActionCommand(COMMAND_NO);
    noButton.addActionListener(this);
    buttonPanel.add(yesButton);
    buttonPanel.add(noButton);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * An item with Google thumbnails shows them where the image stands.
   */
  public void displayItem(ItemToGrab item)
    throws Exception
  {
    this.item = item;

    // Removed first so the previous image or thumbnails panel does not stay in the container
    // behind the new one.
    mainPanel.remove(centerPanel);
    if (item.hasThumbnails())
    {
      centerPanel = new ThumbnailsPanel(item.getThumbnails());
    }
    else
    {
      imagePanel.setImage(item.getImage());
      centerPanel = imagePanel;
    }
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    searchingForLabel.setText("   " + item.toStringSearch());
    foundLabel.setText("   " + item.toStringFound());

    // Packing again resizes the window to suit the centre panel just added.
    frame.pack();
    frame.setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      String command = e.getActionCommand();

      if (command.equals(COMMAND_YES))
      {
        // If writing throws, the catch skips the hide and the flag reset, so this item stays on
        // screen.
        this.item.writeImage();
      }
  
      frame.setVisible(false);

      ImageChooserMgr.getInstance().setDisplayingChooser(false);
    }
    catch (Exception ex)
    {
      System.out.println("Exception: " + ex);
    }
  }

  public class ImagePanel extends JPanel
  {
    Image image = null;

    public void setImage(Image image)
    {
      this.image = image;
    }

    public void paintComponent(Graphics g)
    {
      // Clears a fixed 600 by 600 area, then draws the image at its own size from the top-left,
      // with white behind any transparent pixels.
      g.clearRect(0, 0, 600, 600);
      g.drawImage(this.image, 0, 0, Color.white, this);
    }
  }
}
