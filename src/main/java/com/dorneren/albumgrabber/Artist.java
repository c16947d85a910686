/*
 * Represents one artist folder that needs a picture: what to search for, what was found, and where
 * to store the result. The search name is the folder name with underscores turned into spaces. The
 * image is downloaded lazily from the image URL and cached, and can be shown and stored either
 * whole or cropped. writeImage saves the chosen picture as a .jpg named after the folder, inside
 * it, and counts it in Report.
 */
package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.google.Thumbnail;
import com.dorneren.albumgrabber.gui.Mp3RootChooser;
import com.dorneren.albumgrabber.util.JpegEncoder;
import com.dorneren.albumgrabber.util.NetUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;

import org.apache.regexp.RE;

public class Artist
extends ItemToGrab
{
    private File artistDir;
    private String searchArtistName = null;

    private String foundArtistName = null;

    private String artistUrl = null;
    private String imageUrl = null;

    private Image image = null;
    private Image croppedImage = null;
    /**
     * Each Artist takes the crop setting from the chooser when it is created; setCropped can
     * change it later.
     */
    private boolean cropped = Mp3RootChooser.getInstance().isCropArtistSelected();

    private byte[] imageBytes = null;

    public Artist(File artistDir)
    throws Exception
    {
        this.artistDir = artistDir;

        RE underscoreToSpace = new RE("_");
        searchArtistName = artistDir.getName();

        // A folder named Led_Zeppelin is searched for as Led Zeppelin.
        searchArtistName = underscoreToSpace.subst(searchArtistName, " ", RE.MATCH_NORMAL);
    }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getArtistUrl() { return artistUrl; }
    public void setArtistUrl(String artistUrl) { this.artistUrl = artistUrl; }

    public void setFoundArtistName(String foundArtistName) { this.foundArtistName = foundArtistName; }

    public File getArtistDir() { return artistDir; }

    public String getSearchArtistName() { return searchArtistName; }
    public String getFoundArtistName() { return foundArtistName; }

    /**
     * Callers get the cropped or the whole image depending on the crop setting, through the same
     * call.
     */
    public Image getImage()
    throws Exception
    {
        if (cropped)
        {
            return getCroppedImage();
        }
        else
        {
            return getOriginalImage();
        }
    }

    private Image getOriginalImage()
    throws Exception
    {
        if (image == null)
        {
            // The bytes are fetched, and cached, before the image is made, so later calls need no
            // second download.
            image = Toolkit.getDefaultToolkit().createImage(getImageBytes());
        }
        return image;
    }

    public byte[] getImageBytes()
    throws Exception
    {
        // Once bytes are cached, whether downloaded or set from a thumbnail by writeImage, the URL
        // is not read again.
        if (imageBytes == null)
        {
            imageBytes = NetUtil.getImageBytes(imageUrl);
        }

        return imageBytes;
    }

    private Image getCroppedImage()
    throws Exception
    {
        if (croppedImage == null)
        {
            // ImageIcon waits for the image to load, so the width and height read from it are real
            // sizes rather than -1.
            ImageIcon ic = new ImageIcon(getOriginalImage());
            int width = ic.getIconWidth();
            int height = ic.getIconHeight();
            // The crop keeps a region starting 11 pixels in from the left and top, 19 pixels
            // narrower and 36 pixels shorter: a 200 by 300 image keeps x 11 to 191 and y 11 to
            // 274, leaving 8 pixels on the right and 25 at the bottom.
            croppedImage = Toolkit.getDefaultToolkit().
                           createImage(new FilteredImageSource(getOriginalImage().getSource(),
                                                               new CropImageFilter(11, 11, width-19, height-36)));
        }

        return croppedImage;
    }

    /**
     * This method writes the image to a .jpg named after the artist dir, inside that dir.
     * If there are thumbnails, the first one's full image is used; otherwise the image
     * is retrieved using the url set in setImageUrl(String url)
     *
     * @throws Exception We were unable to find the image associated with this object.
     */
    public void writeImage()
    throws Exception
    {
        // A chosen thumbnail overrides the searched image: its full URL and bytes replace the
        // cached ones before the picture is built.
        if (hasThumbnails())
        {
            imageUrl = ((Thumbnail)thumbnails.elementAt(0)).getFullImageUrl();
            imageBytes = ((Thumbnail)thumbnails.elementAt(0)).getFullImageBytes();
        }

        // The picture is made in memory before the target is opened, and so truncated, as in
        // Album.writeImage: a failed fetch or encoding leaves the folder as it was.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        if (cropped)
        {
            // A cropped image has no bytes of its own, so it is encoded as JPEG at quality 95; an
            // uncropped one is written with the fetched bytes unchanged.
            JpegEncoder jenc = new JpegEncoder(getCroppedImage(), 95, picture);
            jenc.Compress();
        }
        else
        {
            picture.write(getImageBytes());
        }
        FileOutputStream fos = new FileOutputStream(new File(artistDir, artistDir.getName() + ".jpg"));
        try
        {
            picture.writeTo(fos);
        }
        finally
        {
            fos.close();
        }

        // Counted only after the file was written and closed without an exception.
        Report.getInstance().incNumArtistsStored();

    }

    public void setCropped(boolean cropped)
    {
        this.cropped = cropped;
    }

    public boolean isCropped()
    {
        return cropped;
    }

    /**
     * A missing search name is shown as an empty string, not as null.
     */
    public String toStringSearch()
    {
        if (searchArtistName == null)
        {
            return "";
        }
        else
        {
            return searchArtistName;
        }
    }

    public String toStringFound()
    {
        if (foundArtistName == null)
        {
            return "";
        }
        else
        {
            return foundArtistName;
        }
    }
}
