/*
 * Looks up an album on allmusic by two routes and keeps the better result. One route searches for
 * the artist and then picks from that artist's album list; the other searches for the album title
 * directly. Each route first reads the response as a direct-hit page and, failing that, as a list
 * of candidates. Artist search responses are cached by artist name, but album searches always go
 * to the network. A found album has its image bytes requested and is counted in Report.
 */
package com.dorneren.albumgrabber.allmusic;

import com.dorneren.albumgrabber.Album;
import com.dorneren.albumgrabber.Cache;
import com.dorneren.albumgrabber.Report;
import com.dorneren.albumgrabber.allmusic.pages.AlbumPage;
import com.dorneren.albumgrabber.allmusic.pages.ArtistPage;
import com.dorneren.albumgrabber.allmusic.pages.MultipleAlbumsPage;
import com.dorneren.albumgrabber.allmusic.pages.MultipleArtistsPage;
import com.dorneren.albumgrabber.util.CompareStrings;
import com.dorneren.albumgrabber.util.NetUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.regexp.RE;

public class AlbumSearch {
	
	/**
	 * Values of the opt1 form field that pick the search category; only ARTISTS and ALBUMS are
	 * sent here.
	 */
	public static final String OPT1_ARTISTS = "1";
	public static final String OPT1_ALBUMS = "2";
	public static final String OPT1_SONGS = "3";
	public static final String OPT1_LABELS = "4";
	public static final String OPT1_STYLES = "5";


	public static Album search(Album album) throws Exception {
		System.out.println("Searching for... "+album.toStringSearch());
		Album artistAlbum = album;
		// Artist names containing "various" in any case skip the artist route, so artistAlbum
		// stays the input album.
		RE findVariousRE = new RE("various", RE.MATCH_CASEINDEPENDENT);
		if (!findVariousRE.match(album.getSearchArtistName())) {
			artistAlbum = searchArtistThenAlbum(album);
		}
		Album justAlbum = searchAlbum(album);

		Album bestAlbum;
		// If both routes found something, CompareStrings chooses. If only the artist route did, it
		// wins. Otherwise the album-route result is returned, even when it is not found.
		if (artistAlbum.isFound() && justAlbum.isFound()) {
			bestAlbum = CompareStrings.compareAlbumSearchResults(artistAlbum, justAlbum);
		} else if (artistAlbum.isFound() && !justAlbum.isFound()) {
			bestAlbum = artistAlbum;
		} else {
			bestAlbum = justAlbum;
		}

		if (bestAlbum.isFound()) {
			// Called for its effect; the returned bytes are not used here.
			bestAlbum.getImageBytes();
			System.out.println("Searched for: "+bestAlbum.getSearchArtistName()+" - "+bestAlbum.getSearchAlbumName()+" and found: "+bestAlbum.getFoundArtistName()+" - "+bestAlbum.getFoundAlbumName());
			Report.getInstance().incNumAlbumsLocated();
		} else {
			System.out.println("Could not find album for "+bestAlbum.getSearchArtistName()+" - "+bestAlbum.getSearchAlbumName());
		}
		return bestAlbum;
	}
	
	private static Album searchArtistThenAlbum(Album album) throws Exception {
		// A null return means a cache miss; the fetched response is stored under the raw search
		// name, the same key ArtistSearch uses.
		String html = Cache.getInstance().getArtistSearchResult(album.getSearchArtistName());
		if (html == null) {
			// The single-argument URLEncoder.encode uses the platform default charset.
			String uriArtist = URLEncoder.encode(album.getSearchArtistName());
			
			Properties props = new Properties();
			props.put("P", "amg");
			props.put("uid", "SEARCH");
			props.put("sql", uriArtist);
			props.put("opt1", OPT1_ARTISTS);
			URL url = new URL("http://www.allmusic.com/cg/amg.dll");
			
			html = NetUtil.doPost(url, props, null);

			Cache.getInstance().addArtistSearchResult(album.getSearchArtistName(), html);
		}
		
		// Assume we went right to the artist
		ArtistPage artistPage = new ArtistPage(html);
		album = artistPage.getAlbum(album);	

		if (!album.isFound()) {
			// No... list of artists
			MultipleArtistsPage multipleArtistsPage = new MultipleArtistsPage(html);
			album = multipleArtistsPage.getAlbum(album);	
		}
		
		return album;
	}

	/**
	 * Unlike the artist route, this result is not cached, so each call posts a new search.
	 */
	private static Album searchAlbum(Album album) throws Exception {
		String uriAlbum = URLEncoder.encode(album.getSearchAlbumName());
		
		Properties props = new Properties();
		props.put("P", "amg");
		props.put("uid", "SEARCH");
		props.put("sql", uriAlbum);
		props.put("opt1", OPT1_ALBUMS);
		URL url = new URL("http://www.allmusic.com/cg/amg.dll");

		String html = NetUtil.doPost(url, props, null);
		
		// Assume we went right to the album
		AlbumPage albumPage = new AlbumPage(html);
		album = albumPage.getAlbum(album);

		if (!album.isFound()) {
			// No... list of albums
			MultipleAlbumsPage multipleAlbumsPage = new MultipleAlbumsPage(html);
			album = multipleAlbumsPage.getAlbum(album);
		}
		
		return album;
	}
	
	/**
	 * Runs one album search against a fixed local directory.
	 */
	public static void main(String[] argv) {
		try {
			AlbumSearch.search(new Album(new File("W:/MP3s/Mud Boy & The Neutrons/They Walk Among Us")));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
