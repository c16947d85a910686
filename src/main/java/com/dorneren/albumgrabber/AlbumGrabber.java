/*
 * Scans the chosen music root for artist and album folders that still lack a picture and queues
 * each one for searching. The Go button of the chooser calls update(), which walks the root: every
 * subfolder is an artist, and every folder inside it an album. A folder already holding a picture
 * named after itself, with a .jpg, .gif, .png or .bmp ending, is counted as skipped; any other
 * becomes an Artist or Album handed to SearchThreadMgr. When the walk ends, or fails, only the
 * scanner's own finished flag is set.
 */
package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.gui.Mp3RootChooser;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class AlbumGrabber
implements Observer
{
    /**
     * The queue the found items are handed to; the searching itself happens there, not in this
     * class.
     */
    private static SearchThreadMgr searchThreadMgr = SearchThreadMgr.getInstance();
    private static Mp3RootChooser mp3RootChooser = Mp3RootChooser.getInstance();

    public static void main(String[] argv)
    {
        try
        {
            AlbumGrabber ag = new AlbumGrabber();
            Report.getInstance().setStartTime(System.currentTimeMillis());
            mp3RootChooser.addGoButtonObserver(ag);
            mp3RootChooser.loadFrame();
        }
        catch (Exception ex)
        {
            System.out.println("Exception: " + ex);
        }
    }


    private static void processRoot()
    throws Exception
    {
        File mp3root = new File(mp3RootChooser.getMp3Root());
        if (!mp3root.exists())
        {
            throw new Exception("MP3 root: " + mp3root.getName() + "does not exist!");
        }

        File[] artists = mp3root.listFiles();
        for (int i = 0; i < artists.length; i++)
        {
            // Plain files at the top level, such as loose tracks, are ignored.
            if (artists[i].isDirectory())
            {
                if (mp3RootChooser.isArtistSelected())
                {
                    grabArtist(artists[i]);
                }
                if (mp3RootChooser.isAlbumSelected())
                {
                    processArtistDir(artists[i]);
                }
            }
        }
        // Only the scanner's flag is set; the flags for the search and chooser stages are left to
        // those stages.
        ExitProgram.setAlbumGrabberFinished(true);
    }

    public static void processArtistDir(File artistDir)
    throws Exception
    {
        File[] albums = artistDir.listFiles();
        for (int i = 0; i < albums.length; i++)
        {
            if (albums[i].isDirectory())
            {
                grabAlbum(albums[i]);
            }
        }
    }

    public static void grabAlbum(File albumDir)
    throws Exception
    {

        Album album = new Album(albumDir);
        File albumJpg = new File(albumDir, albumDir.getName() + ".jpg");
        File albumGif = new File(albumDir, albumDir.getName() + ".gif");
        File albumPng = new File(albumDir, albumDir.getName() + ".png");
        File albumBmp = new File(albumDir, albumDir.getName() + ".bmp");

        // Any of the four endings counts as an existing picture: an album folder Abbey_Road
        // holding Abbey_Road.png is skipped.
        if (!albumJpg.exists() && !albumGif.exists() && !albumPng.exists() && !albumBmp.exists())
        {   //No existing images
            // Processed counts items queued, not items found; found pictures are tallied
            // separately.
            Report.getInstance().incNumAlbumsProcessed();
            searchThreadMgr.addItemToGrab(album);
        }
        else
        {
            Report.getInstance().incNumAlbumsSkipped();
        }
    }

    public static void grabArtist(File artistDir)
    throws Exception
    {
        Artist artist = new Artist(artistDir);
        File artistJpg = new File(artistDir, artistDir.getName() + ".jpg");
        File artistGif = new File(artistDir, artistDir.getName() + ".gif");
        File artistPng = new File(artistDir, artistDir.getName() + ".png");
        File artistBmp = new File(artistDir, artistDir.getName() + ".bmp");


        if (!artistJpg.exists() && !artistGif.exists() && !artistPng.exists() && !artistBmp.exists())
        {   //No current image
            Report.getInstance().incNumArtistsProcessed();
            searchThreadMgr.addItemToGrab(artist);
        }
        else
        {
            Report.getInstance().incNumArtistsSkipped();
        }
    }


    /**
     * Runs the whole scan on the thread that delivers the Go button's notification.
     */
    public void update(Observable o, Object arg)
    {
        try
        {
            processRoot();
        }
        catch (Exception ex)
        {
            System.out.println(ex);
            // A scan cut short is over too, so the run still ends once the queued work is done.
            ExitProgram.setAlbumGrabberFinished(true);
        }
    }


}
