package com.dorneren.albumgrabber;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserMgr
{
  private static ImageChooserMgr instance = null;

  private List albums = new ArrayList();
  private boolean displayingChooser = false;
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
          if (!mgr.displayingChooser && mgr.albums.size() > 0)
          {
            Album album = (Album)mgr.albums.remove(0);
            mgr.imageChooser.displayAlbum(album);
            mgr.setDisplayingChooser(true);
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
