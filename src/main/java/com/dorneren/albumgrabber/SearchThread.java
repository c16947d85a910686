/*
 * Runs one artist or album lookup on its own thread; an item with no found image gets image-search
 * thumbnails instead, and any item with either is queued for the chooser.
 */
package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.allmusic.AlbumSearch;
import com.dorneren.albumgrabber.allmusic.ArtistSearch;
import com.dorneren.albumgrabber.google.ImageSearch;

public class SearchThread extends Thread
{
  private ItemToGrab item;

  public SearchThread(ItemToGrab item)
  {
    this.item = item;
  }

  public void run()
  {
    try
    {
      if (item instanceof Artist)
      {
        item = ArtistSearch.search((Artist)item);
      }
      else
      {
        item = AlbumSearch.search((Album)item);
      }
      if (!item.isFound())
      {
        // Not on allmusic: offer the Google image search's thumbnails instead.
        item.setThumbnails(ImageSearch.getThumbnails(item.toStringSearch(), 0));
      }
      if (item.isFound() || item.hasThumbnails())
      {
        ImageChooserMgr.getInstance().addItem(item);
      }
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
    finally
    {
      // In finally, so the manager's running count drops even when a search throws.
      SearchThreadMgr.getInstance().decrementRunningThreadCount();
    }
  }
}
