/*
 * Holds one album folder's lookup state: the artist and album names to search for, taken from the
 * parent folder's name and the folder's own, the names and URLs a search fills in, a found flag
 * and the cover. getImageBytes downloads the image URL once and caches the bytes, getImage decodes
 * them, and writeImage saves them into the folder.
 */
package com.dorneren.albumgrabber;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Album
{
  private File albumDir;
  private String searchArtistName = null;
  private String searchAlbumName = null;
  private String foundArtistName = null;
  private String foundAlbumName = null;

  private String albumUrl = null;
  private String imageUrl = null;

  private java.awt.Image image = null;
  private byte[] imageBytes = null;

  private boolean found = false;

  /**
   * The folder must have a parent, e.g. Band/Record gives search artist Band and album Record.
   */
  public Album(File albumDir)
  {
    this.albumDir = albumDir;
    this.searchArtistName = albumDir.getParentFile().getName();
    this.searchAlbumName = albumDir.getName();
  }

  public String getImageUrl()
  {
    return this.imageUrl;
  }

  public void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  public String getAlbumUrl()
  {
    return this.albumUrl;
  }

  public void setAlbumUrl(String albumUrl)
  {
    this.albumUrl = albumUrl;
  }

  public void setFoundArtistName(String foundArtistName)
  {
    this.foundArtistName = foundArtistName;
  }

  public void setFoundAlbumName(String foundAlbumName)
  {
    this.foundAlbumName = foundAlbumName;
  }

  public void found()
  {
    this.found = true;
  }

  public boolean isFound()
  {
    return this.found;
  }

  public File getAlbumDir()
  {
    return this.albumDir;
  }

  public String getSearchArtistName()
  {
    return this.searchArtistName;
  }

  public String getSearchAlbumName()
  {
    return this.searchAlbumName;
  }

  public String getFoundArtistName()
  {
    return this.foundArtistName;
  }

  public String getFoundAlbumName()
  {
    return this.foundAlbumName;
  }

  public java.awt.Image getImage()
    throws Exception
  {
    if (this.image == null)
    {
      // Toolkit images load in the background, so the returned Image may not be fully decoded when
      // first drawn.
      this.image = java.awt.Toolkit.getDefaultToolkit().createImage(getImageBytes());
    }

    return this.image;
  }

  public byte[] getImageBytes()
    throws Exception
  {
    if (this.imageBytes == null)
    {
      // imageUrl must be set first, as the search does before marking the album found.
      URL url = new URL(this.imageUrl);
      URLConnection conn = url.openConnection();
      BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      byte[] buff = new byte[1024];
      int bytesRead;

      while (-1 != (bytesRead = bis.read(buff, 0, buff.length)))
      {
        baos.write(buff, 0, bytesRead);
      }
      bis.close();

      this.imageBytes = baos.toByteArray();
    }

    return this.imageBytes;
  }

  public void writeImage()
    throws Exception
  {
    // Named after the folder plus .jpg, the same file AlbumGrabber looks for, so a saved cover
    // keeps later runs from searching this folder again.
    FileOutputStream fos = new FileOutputStream(new File(this.albumDir, this.searchAlbumName + ".jpg"));
    try
    {
      // Writes the cached bytes, so getImageBytes must have run first.
      fos.write(this.imageBytes);
    }
    finally
    {
      fos.close();
    }
  }

  public String toStringSearch()
  {
    return this.searchArtistName + " - " + this.searchAlbumName;
  }

  public String toStringFound()
  {
    return this.foundArtistName + " - " + this.foundAlbumName;
  }
}
