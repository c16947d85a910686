/*
 * Measures how well the album and artist searches recover pictures that already exist on disc,
 * instead of storing new ones. When the chooser's Go button fires, update() walks the chosen root:
 * each subfolder is treated as an artist and each folder inside it as an album. For every item
 * that already has a picture named after its folder with a .jpg ending, it runs the search,
 * fetches the found image and reads the stored file. A match is counted in Report when the two
 * byte arrays have the same length. At the end it marks all three stages of ExitProgram finished
 * itself, since nothing is queued elsewhere.
 */
import com.dorneren.albumgrabber.Album;
import com.dorneren.albumgrabber.Artist;
import com.dorneren.albumgrabber.ExitProgram;
import com.dorneren.albumgrabber.Report;
import com.dorneren.albumgrabber.allmusic.AlbumSearch;
import com.dorneren.albumgrabber.allmusic.ArtistSearch;
import com.dorneren.albumgrabber.gui.Mp3RootChooser;
import com.dorneren.albumgrabber.util.JpegEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Observable;
import java.util.Observer;

public class TestAccuracy
implements Observer
{
    /**
     * The chooser singleton is shared with the scan: it supplies the root path and which kinds of
     * item (artist, album, cropped artist) were ticked.
     */
    private static Mp3RootChooser mp3RootChooser = Mp3RootChooser.getInstance();

    public static void main(String[] argv)
    {
        try
        {
            TestAccuracy test = new TestAccuracy();
            // The start time is taken before the frame opens, so time spent in the chooser counts
            // toward the reported total.
            Report.getInstance().setStartTime(System.currentTimeMillis());
            // The observer is registered before the frame is loaded, so the scan can only start
            // from update() once Go is pressed.
            mp3RootChooser.addGoButtonObserver(test);
            mp3RootChooser.loadFrame();
        }
        catch (Exception ex)
        {
            System.out.println("Exception: " + ex);
        }
    }


    private void processRoot()
    throws Exception
    {
        // A missing root throws here, and update() prints the exception and ends the run.
        File mp3root = new File(mp3RootChooser.getMp3Root());
        if (!mp3root.exists())
        {
            throw new Exception("MP3 root: " + mp3root.getName() + "does not exist!");
        }

        // If the root is a plain file, listFiles returns null and the loop below throws, which
        // update() reports the same way.
        File[] artists = mp3root.listFiles();
        for (int i = 0; i < artists.length; i++)
        {
            if (artists[i].isDirectory())
            {
                // Both options may be ticked, and then an artist is checked before its albums.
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
        // Nothing here hands work to the search threads or the image chooser, so their flags are
        // set as well before isFinished is checked.
        ExitProgram.setAlbumGrabberFinished(true);
        ExitProgram.setImageChooserMgrFinished(true);
        ExitProgram.setSearchThreadMgrFinished(true);
        ExitProgram.isFinished();
    }

    public void processArtistDir(File artistDir)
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

    public void grabAlbum(File albumDir)
    throws Exception
    {
        Album album = new Album(albumDir);
        // Only a .jpg is compared; an album without one has nothing to measure against and counts
        // as skipped.
        File albumJpg = new File(albumDir, albumDir.getName() + ".jpg");

        if (!albumJpg.exists())
        {   //No current image
            Report.getInstance().incNumAlbumsSkipped();
            return;
        }

        // Counted before the search, so an album whose search throws is processed but never
        // matched.
        Report.getInstance().incNumAlbumsProcessed();
        try
        {
            // The search fills in the image URL, and getImageBytes then downloads the picture on
            // first use.
            album = AlbumSearch.search(album);

            //Create the two image byte arrays...
            byte[] searchPicBytes = album.getImageBytes();

            FileInputStream fis = new FileInputStream(albumJpg);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int bytesRead;

            // Copies the whole file in chunks of 1024 bytes until read returns -1.
            while (-1 != (bytesRead = bis.read(buff, 0, buff.length)))
            {
                baos.write(buff, 0, bytesRead);
            }
            bis.close();
            byte[] discPicBytes = baos.toByteArray();

            // Only the lengths are compared: a stored file of 20480 bytes and a download of 20480
            // bytes count as a match whatever their content.
            if (searchPicBytes.length == discPicBytes.length)
            {
                Report.getInstance().incNumAlbumsMatched();
            }
        }
        catch (Exception ex)
        {
            // A failure on one album is printed and the scan goes on with the next.
            System.out.println(ex);
        }
    }

    public void grabArtist(File artistDir)
    throws Exception
    {
        Artist artist = new Artist(artistDir);
        File artistJpg = new File(artistDir, artistDir.getName() + ".jpg");

        if (!artistJpg.exists())
        {   //No jpg image
            Report.getInstance().incNumArtistsSkipped();
            return;
        }

        Report.getInstance().incNumArtistsProcessed();
        try
        {
            artist = ArtistSearch.search(artist);

            //Create the two image byte arrays...
            byte[] searchPicBytes;

            // With cropping on, the cropped image is encoded as JPEG at quality 95, as
            // Artist.writeImage would store it, so the comparison is with the bytes that would
            // have been written.
            if (artist.isCropped())
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                JpegEncoder jenc = new JpegEncoder(artist.getImage(), 95, baos);
                jenc.Compress();
                searchPicBytes = baos.toByteArray();
            }
            else
            {
                searchPicBytes = artist.getImageBytes();
            }

            FileInputStream fis = new FileInputStream(artistJpg);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int bytesRead;

            while (-1 != (bytesRead = bis.read(buff, 0, buff.length)))
            {
                baos.write(buff, 0, bytesRead);
            }
            bis.close();
            byte[] discPicBytes = baos.toByteArray();

            if (searchPicBytes.length == discPicBytes.length)
            {
                Report.getInstance().incNumArtistsMatched();
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
    }

    /**
     * Called on the Go button's notification, so the whole scan runs on the thread that delivers
     * it.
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
            // A scan cut short still ends the run with its report.
            ExitProgram.setAlbumGrabberFinished(true);
            ExitProgram.setImageChooserMgrFinished(true);
            ExitProgram.setSearchThreadMgrFinished(true);
            ExitProgram.isFinished();
        }
    }

}
