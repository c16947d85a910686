package com.dorneren.albumgrabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorneren.albumgrabber.allmusic.ArtistSearch;
import com.dorneren.albumgrabber.google.ImageSearch;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainsTest
{
    @BeforeClass
    public static void startStandIn()
    throws Exception
    {
        Support.startStandIn();
    }

    private String printedBy(Class main)
    throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush keeps whatever was printed before an exception; the finally restores the real
        // stream even when main throws, which arrives wrapped in InvocationTargetException.
        System.setOut(new PrintStream(printed, true));
        try
        {
            // The cast to Object passes the empty array as the one argument of main instead of
            // spreading it as the varargs list.
            main.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void albumSearchFindsTheAlbum()
    throws Exception
    {
        assertTrue(printedBy(com.dorneren.albumgrabber.allmusic.AlbumSearch.class)
                   .contains("and found: Mud Boy & The Neutrons - They Walk Among Us\n"));
    }

    @Test
    public void artistSearchFindsTheArtist()
    throws Exception
    {
        assertTrue(printedBy(ArtistSearch.class).contains("and found: Mud Boy & The Neutrons\n"));
    }

    @Test
    public void imageSearchPrintsTheThumbnails()
    throws Exception
    {
        assertTrue(printedBy(ImageSearch.class).contains("Google:ImageSearch:thumbnailUrl = http://images.google.com/"));
        // A name with a non-ASCII letter must also bring back at least one thumbnail.
        assertFalse(ImageSearch.getThumbnails("Bj\u00f6rk", 0).isEmpty());
    }

    @Test
    public void olderAlbumSearchFindsIgnition()
    throws Exception
    {
        // It prints only when the album is not found, or fails.
        assertEquals("Searching for... The Offspring - Ignition\n", printedBy(com.dorneren.albumgrabber.AlbumSearch.class));
    }

    @Test
    public void olderCompareStringsPrintsTheBestMatchsIndex()
    throws Exception
    {
        // The older CompareStrings main prints the index it judged best, expected to be 1.
        assertEquals("1\n", printedBy(com.dorneren.albumgrabber.CompareStrings.class));
    }
}
