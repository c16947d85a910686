/*
 * Queues albums in a synchronized list and shows them one at a time: the polling thread started by
 * the constructor sleeps 250 ms while the list is empty or a chooser is showing. Otherwise it
 * takes the oldest album, raises the displaying flag and hands the album to the chooser;
 * setDisplayingChooser lowers the flag again.
 */
package com.dorneren.albumgrabber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageChooserMgr
{
  private static ImageChooserMgr instance = null;

  private List albums = Collections.synchronizedList(new ArrayList());
  /**
   * Volatile because it is written from other threads and read in the polling loop.
   */
  private volatile boolean displayingChooser = false;
  private ImageChooser imageChooser = new ImageChooser();

  public synchronized static ImageChooserMgr getInstance()
  {
    if (instance == null)
    {
      instance = new ImageChooserMgr();
    }
    return instance;
  }

  private ImageChooserMgr()
  {
    ProcessImageChoosers pic = new ProcessImageChoosers(this);
    pic.start();
  }

  public void addAlbum(Album album)
  {
    albums.add(album);
  }

  private static class ProcessImageChoosers extends Thread
  {
    private final ImageChooserMgr mgr;

    private ProcessImageChoosers(ImageChooserMgr mgr)
    {
      this.mgr = mgr;
    }

    public void run()
    {
      try
      {
        while (true)
        {
          // Only this thread removes from the list, so an album seen here is still there at
          // remove(0).
          if (!mgr.displayingChooser && mgr.albums.size() > 0)
          {
            Album album = (Album)mgr.albums.remove(0);
            mgr.setDisplayingChooser(true);
            try
            {
              mgr.imageChooser.displayAlbum(album);
            }
            catch (Exception ex)
            {
              // An album that can't be shown is passed over, and the rest still are.
              System.out.println("Exception: " + ex);
              mgr.setDisplayingChooser(false);
            }
          }
          else
          {
            Thread.sleep(250);
          }
        }
      }
      catch (Exception ex)
      {
        System.out.println("Exception: " + ex);
      }
    }
  }

  public void setDisplayingChooser(boolean b)
  {
    displayingChooser = b;
  }
}
