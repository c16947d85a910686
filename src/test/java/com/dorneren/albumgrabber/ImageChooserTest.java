package com.dorneren.albumgrabber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.dorneren.albumgrabber.allmusic.AlbumSearch;
import com.dorneren.albumgrabber.allmusic.ArtistSearch;
import com.dorneren.albumgrabber.google.ImageSearch;
import com.dorneren.albumgrabber.google.Thumbnail;
import com.dorneren.albumgrabber.gui.Mp3RootChooser;
import com.dorneren.albumgrabber.gui.ThumbnailsPanel;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Folders go through the scan, the search thread and the chooser window, as in a run.
 */
public class ImageChooserTest
{
    /**
     * One music folder is shared by all the tests, so each one uses artist folders of its own.
     */
    @ClassRule
    public static TemporaryFolder music = new TemporaryFolder();

    @BeforeClass
    public static void startStandIn()
    throws Exception
    {
        Support.startStandIn();
    }

    @Test
    public void albumIsFoundShownAndWrittenOnYesAndSkippedOnNo()
    throws Exception
    {
        File artist = music.newFolder("Mud_Boy_&_The_Neutrons");
        File album = new File(artist, "They_Walk_Among_Us");
        album.mkdir();
        File other = new File(artist, "Known_Felons_in_Drag");
        other.mkdir();
        // This album already has a picture, so processArtistDir skips it and only They Walk Among
        // Us reaches a chooser.
        File picture = new File(other, "Known_Felons_in_Drag.png");
        picture.createNewFile();
        AlbumGrabber.processArtistDir(artist);

        Support.click(Support.window("Image Chooser", "Mud Boy & The Neutrons - They Walk Among Us"), "Yes");
        // Yes stores the downloaded bytes unchanged.
        assertArrayEquals(AlbumSearch.search(new Album(album)).getImageBytes(),
                          Files.readAllBytes(new File(album, "They_Walk_Among_Us.jpg").toPath()));

        // With the picture gone, the album is queued, and No must leave it without one.
        picture.delete();
        AlbumGrabber.grabAlbum(other);
        Support.click(Support.window("Image Chooser", "Mud Boy & The Neutrons - Known Felons in Drag"), "No");
        assertFalse(new File(other, "Known_Felons_in_Drag.jpg").exists());

        // A picture that can't be fetched leaves no file behind.
        Album unreachable = new Album(other);
        unreachable.setImageUrl("http://www.allmusic.com/missing.jpg");
        assertThrows(Exception.class, unreachable::writeImage);
        assertFalse(new File(other, "Known_Felons_in_Drag.jpg").exists());
    }

    @Test
    public void artistPhotoIsWrittenCroppedWhenCropIsTicked()
    throws Exception
    {
        // loadFrame builds the crop box; it is clicked only when unticked, since a click toggles
        // it.
        Mp3RootChooser.getInstance().loadFrame();
        if (!Mp3RootChooser.getInstance().isCropArtistSelected())
        {
            Support.click(Support.window("Album Grabber", null), "Crop artist images");
        }
        File artist = music.newFolder("The_Offspring");
        AlbumGrabber.grabArtist(artist);

        Support.click(Support.window("Image Chooser", "The Offspring"), "Yes");
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(ArtistSearch.search(new Artist(artist)).getImageBytes()));
        File writtenFile = new File(artist, "The_Offspring.jpg");
        BufferedImage written = ImageIO.read(writtenFile);
        // Cropping takes 19 px off the width and 36 px off the height, e.g. a 200x250 photo is
        // written as 181x214.
        assertEquals(photo.getWidth() - 19, written.getWidth());
        assertEquals(photo.getHeight() - 36, written.getHeight());

        // A photo that can't be fetched leaves the one written before as it was.
        long length = writtenFile.length();
        Artist unreachable = new Artist(artist);
        unreachable.setImageUrl("http://www.allmusic.com/missing.jpg");
        assertThrows(Exception.class, unreachable::writeImage);
        assertEquals(length, writtenFile.length());
    }

    @Test
    public void itemNotOnAllmusicShowsGoogleThumbnailsAndYesWritesTheFirst()
    throws Exception
    {
        File album = new File(music.newFolder("Unknown_Band"), "Weird_Sounds");
        album.mkdir();
        AlbumGrabber.grabAlbum(album);

        Window chooser = Support.window("Image Chooser", "Unknown Band - Weird Sounds");
        assertNotNull(Support.find(chooser, ThumbnailsPanel.class, null));
        Support.click(chooser, "Yes");
        // Yes writes the full image of the first thumbnail on page 0 for the chooser's text.
        Thumbnail first = (Thumbnail)ImageSearch.getThumbnails("Unknown Band - Weird Sounds", 0).get(0);
        assertArrayEquals(first.getFullImageBytes(), Files.readAllBytes(new File(album, "Weird_Sounds.jpg").toPath()));
    }
}
