/*
 * Chooses an artist, or an album through its artist, from a search result page that lists several
 * artists. The constructor parses every row into parallel URL and name vectors. getAlbum and
 * getArtist both rank the names against the search artist name with CompareStrings. They then
 * fetch each artist page in that order and hand it to ArtistPage, returning the first result
 * marked found. When nothing parses or nothing is found, the argument itself is returned, so
 * callers test isFound.
 */
package com.dorneren.albumgrabber.allmusic.pages;

import com.dorneren.albumgrabber.Album;
import com.dorneren.albumgrabber.Artist;
import com.dorneren.albumgrabber.util.CompareStrings;
import com.dorneren.albumgrabber.util.IndexScore;
import com.dorneren.albumgrabber.util.NetUtil;

import java.net.URL;
import java.util.Vector;

import org.apache.regexp.RE;

/**
 * The answer to an artist search that matched several artists: one row per artist, on one line,
 * <TD WIDTH=266><a HREF="artist page url">artist name</a></TD>
 */
public class MultipleArtistsPage {

	private Vector artistNames = new Vector();
	private Vector artistUrls = new Vector();
	
	public MultipleArtistsPage(String html) throws Exception {
		RE hits = new RE("<TD WIDTH=266><a HREF=\"(.*?)\">(.*?)</a></TD>");
		// Scanning resumes after the name group of each hit; a page with no rows leaves both
		// vectors empty, and the ranking loops below then run zero times.
		for (int index = 0; hits.match(html, index); index = hits.getParenEnd(2)) {
			artistUrls.add(hits.getParen(1));
			artistNames.add(hits.getParen(2));
		}
	}
	
	public Album getAlbum(Album album) throws Exception {
		Vector indexScores = CompareStrings.findBestMatchingOrder(artistNames, album.getSearchArtistName());
		for (int i = 0; i < indexScores.size(); i++) {
			String artistUrl = (String)artistUrls.elementAt(((IndexScore)indexScores.elementAt(i)).getIndex());
			// ArtistPage is given the caller's album itself, and whatever it returns is tested for
			// a find.
			Album bestMatchAlbum = new ArtistPage(getPage(artistUrl)).getAlbum(album);
			if (bestMatchAlbum.isFound()) {
				// The artist URL is recorded only on the album that was found, naming the artist
				// page it came from.
				bestMatchAlbum.setArtistUrl(artistUrl);
				return bestMatchAlbum;
			}
		}
		return album;
	}
	
	public Artist getArtist(Artist artist) throws Exception {
		Vector indexScores = CompareStrings.findBestMatchingOrder(artistNames, artist.getSearchArtistName());
		for (int i = 0; i < indexScores.size(); i++) {
			int bestMatch = ((IndexScore)indexScores.elementAt(i)).getIndex();

			// Built anew for each candidate from the folder and the crop flag, so a rejected
			// candidate's name and URL don't carry over.
			Artist bestMatchArtist = new Artist(artist.getArtistDir());
			bestMatchArtist.setCropped(artist.isCropped());
			bestMatchArtist.setFoundArtistName((String)artistNames.elementAt(bestMatch));
			bestMatchArtist.setArtistUrl((String)artistUrls.elementAt(bestMatch));
			bestMatchArtist = new ArtistPage(getPage(bestMatchArtist.getArtistUrl())).getArtist(bestMatchArtist);
			if (bestMatchArtist.isFound()) {
				return bestMatchArtist;
			}
		}
		return artist;
	}
	
	private String getPage(String artistUrl) throws Exception {
		return NetUtil.doGet(new URL("http://www.allmusic.com"+artistUrl), null);
	}

}
