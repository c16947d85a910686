/*
 * Reads an allmusic artist search response. getArtist treats a left-aligned image as the sign of a
 * direct artist page. getAlbum collects the discography rows into parallel name and URL lists and
 * ranks them against the searched album name. It then fetches each candidate page in that order
 * and returns the first one AlbumPage confirms. The html field is replaced by each fetched page,
 * so later calls on the same object read the last candidate page.
 */
package com.dorneren.albumgrabber.allmusic.pages;

import com.dorneren.albumgrabber.Album;
import com.dorneren.albumgrabber.Artist;
import com.dorneren.albumgrabber.util.CompareStrings;
import com.dorneren.albumgrabber.util.IndexScore;
import com.dorneren.albumgrabber.util.NetUtil;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.apache.regexp.RE;

public class ArtistPage {

	private String html = null;
	
	public ArtistPage(String html) throws Exception {
		this.html = html;
	}
	
	public Artist getArtist(Artist artist) throws Exception {
		RE findImageRE = new RE("<IMG width=.*? align=left src=(.*?)>");
		if (findImageRE.match(html)) {
			artist.setImageUrl(findImageRE.getParen(1));
			
			if (artist.getFoundArtistName() == null) {
				RE artistNameRE = new RE("<font size=\\+2><B>(.*?)</B></font>");
				artistNameRE.match(html);
				artist.setFoundArtistName(artistNameRE.getParen(1));
			}
			artist.found();
		}
		
		return artist;
	}
	
	public Album getAlbum(Album album) throws Exception {
		Vector albumNames = new Vector();
		Vector albumUrls = new Vector();
		RE hits = new RE("<tr class=\"co1\"><TD WIDTH=83 align=right>.*?<TD.*?<TD.*?<a HREF=\"(.*?)\"><font.*?>(.*?)</font></a></TD>.*?</TR>");
		// Each search resumes at the end of the previous row's name group, so rows are gathered in
		// page order until no match remains.
		for (int index = 0; hits.match(html, index); index = hits.getParenEnd(2)) {
			albumNames.add(hits.getParen(2));
			albumUrls.add(hits.getParen(1));
		}
		if (albumNames.size() == 0) {
			return album; // must have gone straight to the album
		}
		// Each IndexScore index points into albumNames and albumUrls, which were filled in step.
		Vector indexScores = CompareStrings.findBestMatchingOrder(albumNames, album.getSearchAlbumName());
		for (Iterator iter = indexScores.iterator(); iter.hasNext();) {
			int bestMatch = ((IndexScore)iter.next()).getIndex();

			// A fresh Album is built for each candidate, so a failed candidate leaves the input
			// album untouched.
			Album bestMatchAlbum = new Album(album.getAlbumDir());
			bestMatchAlbum.setFoundAlbumName((String)albumNames.elementAt(bestMatch));
			bestMatchAlbum.setAlbumUrl((String)albumUrls.elementAt(bestMatch));			
			//Now the AlbumPage has the artistName
			URL url = new URL("http://www.allmusic.com"+bestMatchAlbum.getAlbumUrl());
			html = NetUtil.doGet(url, null);
			AlbumPage albumPage = new AlbumPage(html);
			bestMatchAlbum = albumPage.getAlbum(bestMatchAlbum);
			if (bestMatchAlbum.isFound()) {
				return bestMatchAlbum;
			}
		}
		return album;
	}

}
