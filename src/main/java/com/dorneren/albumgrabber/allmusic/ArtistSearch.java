/*
 * Finds an artist on allmusic by posting an artist-category search, or by reusing a cached
 * response for the same name. The response is read first as a direct artist page and otherwise as
 * a list of matching artists. A found artist has its image bytes requested and is counted in
 * Report.
 */
package com.dorneren.albumgrabber.allmusic;

import com.dorneren.albumgrabber.Artist;
import com.dorneren.albumgrabber.Cache;
import com.dorneren.albumgrabber.Report;
import com.dorneren.albumgrabber.allmusic.pages.ArtistPage;
import com.dorneren.albumgrabber.allmusic.pages.MultipleArtistsPage;
import com.dorneren.albumgrabber.util.NetUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class ArtistSearch {
	
	/**
	 * Values for the opt1 search-category field; only ARTISTS is sent here.
	 */
	public static final String OPT1_ARTISTS = "1";
	public static final String OPT1_ALBUMS = "2";
	public static final String OPT1_SONGS = "3";
	public static final String OPT1_LABELS = "4";
	public static final String OPT1_STYLES = "5";


	public static Artist search(Artist artist) throws Exception {
		System.out.println("Searching for... "+artist.toStringSearch());
		artist = searchArtist(artist);

		if (artist.isFound()) {
			// The returned bytes are ignored; the call is made for its effect.
			artist.getImageBytes();
			System.out.println("Searched for: "+artist.getSearchArtistName()+" and found: "+artist.getFoundArtistName());
			Report.getInstance().incNumArtistsLocated();
		} else {
			System.out.println("Could not find artist: "+artist.getSearchArtistName());
		}
		return artist;
	}
	
	private static Artist searchArtist(Artist artist) throws Exception {
		// This shares its cache key with AlbumSearch.searchArtistThenAlbum, so either class can
		// reuse the other's response for the same artist name.
		String html = Cache.getInstance().getArtistSearchResult(artist.getSearchArtistName());
		if (html == null) {
			String uriArtist = URLEncoder.encode(artist.getSearchArtistName());
			
			Properties props = new Properties();
			props.put("P", "amg");
			props.put("uid", "SEARCH");
			props.put("sql", uriArtist);
			props.put("opt1", OPT1_ARTISTS);
			URL url = new URL("http://www.allmusic.com/cg/amg.dll");
			
			html = NetUtil.doPost(url, props, null);

			Cache.getInstance().addArtistSearchResult(artist.getSearchArtistName(), html);
		}
		
		// Assume we went right to the artist
		ArtistPage artistPage = new ArtistPage(html);
		artist = artistPage.getArtist(artist);	

		if (!artist.isFound()) {
			// No... list of artists
			MultipleArtistsPage multipleArtistsPage = new MultipleArtistsPage(html);
			artist = multipleArtistsPage.getArtist(artist);	
		}
		
		return artist;
	}

	public static void main(String[] argv) {
		try {
			ArtistSearch.search(new Artist(new File("Mud Boy & The Neutrons")));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
