package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.google.Thumbnail;
import com.dorneren.albumgrabber.util.NetUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.regexp.RE;

/**
 * One album folder to search for. The search names come from the folder path, with underscores
 * turned into spaces.
 */
public class Album
extends ItemToGrab
{
    private File albumDir;
    private String searchArtistName = null;
    private String searchAlbumName = null;

    private String foundArtistName = null;
    private String foundAlbumName = null;

    private String albumUrl = null;
    private String artistUrl = null;
    private String imageUrl = null;

    private Image image = null;
    private byte[] imageBytes = null;

    public Album(File albumDir)
    throws Exception
    {
        this.albumDir = albumDir;

        RE underscoreToSpace = new RE("_");
        // The parent folder is taken as the artist. For example, Pink_Floyd/The_Wall gives the
        // artist "Pink Floyd" and the album "The Wall".
        searchArtistName = albumDir.getParentFile().getName();
        searchAlbumName  = albumDir.getName();

        searchArtistName = underscoreToSpace.subst(searchArtistName, " ", RE.MATCH_NORMAL);
        searchAlbumName = underscoreToSpace.subst(searchAlbumName, " ", RE.MATCH_NORMAL);
    }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getAlbumUrl() { return albumUrl; }
    public void setAlbumUrl(String albumUrl) { this.albumUrl = albumUrl; }

    public String getArtistUrl() { return artistUrl; }
    public void setArtistUrl(String artistUrl) { this.artistUrl = artistUrl; }

    public void setFoundArtistName(String foundArtistName) { this.foundArtistName = foundArtistName; }
    public void setFoundAlbumName(String foundAlbumName) { this.foundAlbumName = foundAlbumName; }

    public File getAlbumDir() { return albumDir; }

    public String getSearchArtistName() { return searchArtistName; }
    public String getSearchAlbumName() { return searchAlbumName; }
    public String getFoundArtistName() { return foundArtistName; }
    public String getFoundAlbumName() { return foundAlbumName; }

    /**
     * The image is built lazily from getImageBytes, so the first call may fetch over the network.
     */
    public Image getImage()
    throws Exception
    {
        if (image == null)
        {
            image = Toolkit.getDefaultToolkit().createImage(getImageBytes());
        }
        return image;
    }

    /**
     * Bytes are cached after the first fetch from imageUrl; setImageUrl does not clear the cache.
     */
    public byte[] getImageBytes()
    throws Exception
    {
        if (imageBytes == null)
        {
            imageBytes = NetUtil.getImageBytes(imageUrl);
        }

        return imageBytes;
    }

    /**
     * This method writes the image to a .jpg named after the album dir, inside that dir.
     * If there are thumbnails, the first one's full image is used; otherwise the image
     * is retrieved using the url set in setImageUrl(String url)
     *
     * @throws Exception We were unable to find the image associated with this object.
     */
    public void writeImage()
    throws Exception
    {
        if (hasThumbnails())
        {
            // The first thumbnail overrides any earlier URL and cached bytes.
            imageUrl = ((Thumbnail)thumbnails.elementAt(0)).getFullImageUrl();
            imageBytes = ((Thumbnail)thumbnails.elementAt(0)).getFullImageBytes();
        }
        // The image is fetched before the output file is opened, and so truncated: a failed fetch
        // leaves the folder as it was.
        byte[] picture = getImageBytes();
        FileOutputStream fos = new FileOutputStream(new File(albumDir, albumDir.getName() + ".jpg"));
        try
        {
            fos.write(picture);
        }
        finally
        {
            fos.close();
        }

        Report.getInstance().incNumAlbumsStored();
    }

    public String toStringSearch()
    {
        return searchArtistName + " - " + searchAlbumName;
    }

    public String toStringFound()
    {
        return foundArtistName + " - " + foundAlbumName;
    }
}
