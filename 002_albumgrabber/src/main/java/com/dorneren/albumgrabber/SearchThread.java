package com.dorneren.albumgrabber;

public class SearchThread extends Thread
{
  private Album album;

  public SearchThread(Album album)
  {
    this.album = album;
  }

  public void run()
  {
    try
    {
      album = AlbumSearch.searchAlbum(album);
      if (album.isFound())
      {
        ImageChooserMgr.getInstance().addAlbum(album);
      }
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
    finally
    {
      SearchThreadMgr.getInstance().decrementRunningThreadCount();
    }
  }
}
