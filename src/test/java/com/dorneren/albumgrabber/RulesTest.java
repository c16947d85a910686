package com.dorneren.albumgrabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorneren.albumgrabber.allmusic.AlbumSearch;
import com.dorneren.albumgrabber.allmusic.pages.AlbumPage;
import com.dorneren.albumgrabber.allmusic.pages.ArtistPage;
import com.dorneren.albumgrabber.allmusic.pages.MultipleAlbumsPage;
import com.dorneren.albumgrabber.allmusic.pages.MultipleArtistsPage;
import com.dorneren.albumgrabber.util.CompareStrings;
import com.dorneren.albumgrabber.util.IndexScore;
import com.dorneren.albumgrabber.util.NetUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest
{
    @BeforeClass
    public static void startStandIn()
    throws Exception
    {
        Support.startStandIn();
    }

    @Test
    public void compareStringsOrdersBestFirstKeepsTenAndBreaksTies()
    throws Exception
    {
        Vector list = new Vector();
        for (int i = 1; i <= 11; i++)
        {
            // Eleven prefixes of the term, of lengths 1 to 11, at indices 0 to 10.
            list.add("abcdefghijk".substring(0, i));
        }
        Vector order = CompareStrings.findBestMatchingOrder(list, "abcdefghijk");
        // Only ten of the eleven come back: the full match, index 10, comes first and the
        // two-letter prefix, index 1, last, so the one-letter prefix is dropped.
        assertEquals(10, order.size());
        assertEquals(10, ((IndexScore)order.firstElement()).getIndex());
        assertEquals(1, ((IndexScore)order.lastElement()).getIndex());

        // Equal scores: the length nearer the search term wins.
        assertEquals(1, CompareStrings.findBestMatch(new Vector(Arrays.asList("Abbey Road Remastered", "Abbey Road")), "Abbey Road"));

        // Two albums with equal found names: on a tie the second argument is returned; once the
        // second's album name becomes Jaz, the first wins.
        Album first = new Album(new File("Queen/Jazz"));
        first.setFoundArtistName("Queen");
        first.setFoundAlbumName("Jazz");
        Album second = new Album(new File("Queen/Jazz"));
        second.setFoundArtistName("Queen");
        second.setFoundAlbumName("Jazz");
        assertSame(second, CompareStrings.compareAlbumSearchResults(first, second));
        second.setFoundAlbumName("Jaz");
        assertSame(first, CompareStrings.compareAlbumSearchResults(first, second));
    }

    @Test
    public void variousArtistsAreSearchedByTitleOnly()
    throws Exception
    {
        // A various_artists folder is searched by title only, so nothing is cached under its name,
        // while an ordinary artist's search is cached under the name with spaces for underscores.
        assertTrue(AlbumSearch.search(new Album(new File("various_artists/Nuggets"))).isFound());
        assertNull(Cache.getInstance().getArtistSearchResult("various artists"));
        AlbumSearch.search(new Album(new File("Patti_Smith/Horses")));
        assertNotNull(Cache.getInstance().getArtistSearchResult("Patti Smith"));
    }

    @Test
    public void pagesWithoutWhatTheyLookForLeaveTheItemNotFound()
    throws Exception
    {
        // A page with no markup of interest: each page class must hand back the very same object
        // and leave it not found.
        String html = "<html><body>No match</body></html>";
        Album album = new Album(new File("Queen/Jazz"));
        assertSame(album, new AlbumPage(html).getAlbum(album));
        assertSame(album, new ArtistPage(html).getAlbum(album));
        assertSame(album, new MultipleAlbumsPage(html).getAlbum(album));
        assertSame(album, new MultipleArtistsPage(html).getAlbum(album));
        assertFalse(album.isFound());
        Artist artist = new Artist(new File("Queen"));
        assertSame(artist, new ArtistPage(html).getArtist(artist));
        assertSame(artist, new MultipleArtistsPage(html).getArtist(artist));
        assertFalse(artist.isFound());
    }

    private String search(String sql, String opt1)
    throws Exception
    {
        Properties props = new Properties();
        // Only the query is URL-encoded here, since doPost sends values as they are; opt1 takes
        // one of the AlbumSearch constants.
        props.put("sql", URLEncoder.encode(sql, "UTF-8"));
        props.put("opt1", opt1);
        return NetUtil.doPost(new URL("http://www.allmusic.com/cg/amg.dll"), props, null);
    }

    @Test
    public void listPagesTryTheBestMatchingArtistFirst()
    throws Exception
    {
        // Each list holds both artists of a pair; a tie would try the last row first.
        String greatestHits = search("Greatest Hits", AlbumSearch.OPT1_ALBUMS);
        String[] artists = {"Queen", "The_Offspring"};
        for (int i = 0; i < artists.length; i++)
        {
            // The same list page serves every folder, and each must resolve to its own artist,
            // compared with spaces for underscores.
            Album album = new MultipleAlbumsPage(greatestHits).getAlbum(new Album(new File(artists[i], "Greatest_Hits")));
            assertEquals(artists[i].replace('_', ' '), album.getFoundArtistName());
        }

        String smiths = search("Smith", AlbumSearch.OPT1_ARTISTS);
        String[][] albums = {{"Patti_Smith", "Horses"}, {"The_Smiths", "Strangeways_Here_We_Come"}};
        for (int i = 0; i < albums.length; i++)
        {
            Artist artist = new MultipleArtistsPage(smiths).getArtist(new Artist(new File(albums[i][0])));
            assertEquals(albums[i][0].replace('_', ' '), artist.getFoundArtistName());
            // A new page object parses the same HTML; the album route must also record the URL of
            // the artist it was found under.
            Album album = new MultipleArtistsPage(smiths).getAlbum(new Album(new File(albums[i][0], albums[i][1])));
            assertEquals(albums[i][1].replace('_', ' '), album.getFoundAlbumName());
            assertNotNull(album.getArtistUrl());
        }
    }

    @Test
    public void programIsNotFinishedWhileAPartIsBusy()
    {
        // The scan and the searches are done but the image chooser is busy, so isFinished must
        // return false; a true result would print the report and call System.exit, ending the test
        // JVM.
        ExitProgram.setAlbumGrabberFinished(true);
        ExitProgram.setSearchThreadMgrFinished(true);
        ExitProgram.setImageChooserMgrFinished(false);
        assertFalse(ExitProgram.isFinished());
    }
}
