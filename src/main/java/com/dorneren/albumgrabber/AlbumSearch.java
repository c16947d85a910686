/*
 * Looks up an album's cover on allmusic by posting the folder's album name to the site's search
 * page and reading the HTML that comes back. The reply is first tried as a single album page. If
 * that fails, it is read as a list of hits, and the hit whose artist best matches the folder's
 * artist is fetched and tried as an album page, then the next best, until one yields an image. A
 * found album has its cover bytes downloaded before it is returned.
 */
package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.util.NetUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import org.apache.regexp.RE;

public class AlbumSearch
{
  /**
   * Codes for the opt1 form field, which picks the search category; only the album code is sent
   * here.
   */
  public static final String OPT1_ARTISTS = "1";
  public static final String OPT1_ALBUMS = "2";
  public static final String OPT1_SONGS = "3";
  public static final String OPT1_LABELS = "4";
  public static final String OPT1_STYLES = "5";

  public static Album searchAlbum(Album album)
    throws Exception
  {
    System.out.println("Searching for... " + album.getSearchArtistName() + " - " + album.getSearchAlbumName());

    String uriAlbum = URLEncoder.encode(album.getSearchAlbumName());

    Properties props = new Properties();
    props.put("P", "amg");
    props.put("uid", "SEARCH");
    props.put("sql", uriAlbum);
    props.put("opt1", OPT1_ALBUMS);

    URL url = new URL("http://www.allmusic.com/cg/amg.dll");
    String html = NetUtil.doPost(url, props, null);

    album = processAlbumPage(album, html);
    if (!album.isFound())
    {
      album = processMultipleAlbumsPage(album, html);
    }

    if (album.isFound())
    {
      // Fetches and caches the cover now, so writeImage has bytes to save later.
      album.getImageBytes();
    }
    else
    {
      System.out.println("Could not find album for " + album.getSearchArtistName() + " - " + album.getSearchAlbumName());
    }

    return album;
  }

  private static Album processAlbumPage(Album album, String html)
    throws Exception
  {
    // Group 1 is the unquoted src value up to the first "jpg" after it; a page without such a tag
    // is treated as not an album page and the album comes back unchanged.
    RE imgTag = new RE("<IMG.*?width=200.*?src=(.*?jpg)");
    if (imgTag.match(html))
    {
      // Get the image's src attribute.
      String imgSrc = imgTag.getParen(1);
      album.setImageUrl(imgSrc);

      // Names already set, as on hits built from a list page, are kept; only a direct album page
      // has them read from its Artist link and Album Title cell.
      if (album.getFoundArtistName() == null)
      {
        // Get the artist name out of the a tag.
        RE artist = new RE("Artist.*?sql=.*?>(.*?)</a>");
        artist.match(html);
        album.setFoundArtistName(artist.getParen(1));
      }
      if (album.getFoundAlbumName() == null)
      {
        // Get the album name out of the TD tag.
        RE albumTitle = new RE("Album Title.*?WIDTH=.*?>(.*?)</TD>");
        albumTitle.match(html);
        album.setFoundAlbumName(albumTitle.getParen(1));
      }

      album.found();
    }

    return album;
  }

  private static Album processMultipleAlbumsPage(Album album, String html)
    throws Exception
  {
    ArrayList albums = new ArrayList();
    RE hits = new RE("<TD WIDTH=110>(.*?)</TD><TD WIDTH=191><a HREF=\"(.*?)\"><font color=\"#335500\">(.*?)</font></a></TD>");

    // Each later match starts where group 3, the album name, ended, so hits are gathered once each
    // in page order.
    for (int index = 0; hits.match(html, index); index = hits.getParenEnd(3))
    {
      Album albumHit = new Album(album.getAlbumDir());
      albumHit.setFoundArtistName(hits.getParen(1));
      albumHit.setFoundAlbumName(hits.getParen(3));
      albumHit.setAlbumUrl(hits.getParen(2));
      albums.add(albumHit);
    }

    if (albums.size() == 0)
    {
      return album;
    }
    
    String[] artistNames = new String[albums.size()];
    
    Iterator iter = albums.iterator();
    int i=0;
    while (iter.hasNext())
    {
      artistNames[i] = ((Album)iter.next()).getFoundArtistName();
      i++;
    }
    
    while (albums.size() > 0)
    {
      int bestMatchIndex = CompareStrings.findBestMatch(artistNames, album.getSearchArtistName());
      Album bestMatch = (Album)albums.remove(bestMatchIndex);
      // The names stay in step with the hits left to try.
      System.arraycopy(artistNames, bestMatchIndex + 1, artistNames, bestMatchIndex, albums.size() - bestMatchIndex);
      // E.g. names A, B, C with best index 1: the copy moves C into slot 1, giving A, C, C, and
      // trimming to the two hits left gives A, C.
      artistNames = Arrays.copyOf(artistNames, albums.size());
    
      System.out.println("Best match for " + album.getSearchArtistName() + " - " + album.getSearchAlbumName() +
        " = " + bestMatch.getFoundArtistName() + " - " + bestMatch.getFoundAlbumName());
    
      URL url = new URL("http://www.allmusic.com" + bestMatch.getAlbumUrl());
      html = NetUtil.doGet(url, null);
      bestMatch = processAlbumPage(bestMatch, html);
      
      if (bestMatch.isFound())
      {
        return bestMatch;
      }
    }

    // When no hit's page shows a matching image, the original album comes back still not found.
    return album;
  }

  public static void main(String[] argv)
  {
    try
    {
      Album album = new Album(new File("W:/MP3z/The Offspring/Ignition"));
      AlbumSearch.searchAlbum(album);
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
  }
}
