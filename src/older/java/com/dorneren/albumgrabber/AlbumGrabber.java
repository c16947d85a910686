/*
 * Opens the root chooser at start-up, and walks an MP3 root two levels deep, artist folders then
 * album folders, handing each album folder that lacks a cover file to the search-thread manager.
 * Plain files at either level are skipped.
 */
package com.dorneren.albumgrabber;

import java.io.File;

public class AlbumGrabber
{
  private static SearchThreadMgr searchThreadMgr = SearchThreadMgr.getInstance();

  public static void main(String[] argv)
  {
    try
    {
      Mp3RootChooser rootChooser = new Mp3RootChooser();
      rootChooser.loadFrame();
    }
    catch (Exception ex)
    {
      System.out.println("Exception: " + ex);
    }
  }

  public static void processRoot(File mp3root)
    throws Exception
  {
    if (!mp3root.exists())
    {
      throw new Exception("MP3 root dir does not exist: " + mp3root.getPath());
    }

    File[] artists = mp3root.listFiles();

    for (int i=0; i < artists.length; i++)
    {
      if (artists[i].isDirectory())
      {
        processArtistDir(artists[i]);
      }
    }
  }

  public static void processArtistDir(File artistDir)
    throws Exception
  {
    File[] albums = artistDir.listFiles();

    for (int i=0; i < albums.length; i++)
    {
      if (albums[i].isDirectory())
      {
        processAlbumDir(albums[i]);
      }
    }
  }

  public static void processAlbumDir(File albumDir)
    throws Exception
  {
    Album album = new Album(albumDir);
    File albumJpg = new File(albumDir, albumDir.getName() + ".jpg");
    File albumGif = new File(albumDir, albumDir.getName() + ".gif");
    File albumPng = new File(albumDir, albumDir.getName() + ".png");
    File albumBmp = new File(albumDir, albumDir.getName() + ".bmp");

    // A cover counts as present when the folder holds a file with its own name and a .jpg, .gif,
    // .png or .bmp extension, e.g. Record/Record.png; such folders get no search.
    if (albumJpg.exists() || albumGif.exists() || albumPng.exists() || albumBmp.exists())
    {
      return;
    }

    searchThreadMgr.addAlbum(album);

  }
}
