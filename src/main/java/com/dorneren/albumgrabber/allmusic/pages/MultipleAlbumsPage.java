/*
 * Picks one album from a title-search result page that lists several albums. A regex reads each
 * row's artist, album URL and title into three parallel vectors. CompareStrings then ranks the row
 * indices by how well each artist matches the album's search artist name. Album pages are fetched
 * in that order until AlbumPage reports a find. When the page has no rows, or no candidate is
 * found, the caller's Album comes back unchanged.
 */
package com.dorneren.albumgrabber.allmusic.pages;

import com.dorneren.albumgrabber.Album;
import com.dorneren.albumgrabber.util.CompareStrings;
import com.dorneren.albumgrabber.util.IndexScore;
import com.dorneren.albumgrabber.util.NetUtil;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.apache.regexp.RE;

/**
 * The answer to an album title search that matched several albums: one row per album.
 */
public class MultipleAlbumsPage {

	private String html = null;
	
	public MultipleAlbumsPage(String html) throws Exception {
		this.html = html;
	}
	
	public Album getAlbum(Album album) throws Exception {
		Vector artistNames = new Vector();
		Vector albumNames = new Vector();
		Vector albumUrls = new Vector();
		RE hits = new RE("<TD WIDTH=110>(.*?)</TD><TD WIDTH=191><a HREF=\"(.*?)\"><font color=\"#335500\">(.*?)</font></a></TD>");
		// Each new match starts where the title group of the last one ended, so rows are read
		// once, in page order, and the three vectors stay index-aligned.
		for (int index = 0; hits.match(html, index); index = hits.getParenEnd(3)) {
			artistNames.add(hits.getParen(1));
			albumUrls.add(hits.getParen(2));
			albumNames.add(hits.getParen(3));
		}
		if (albumNames.size() == 0) {
			return album;
		}
		// The rows share the title, so the candidates are tried in the order of their artists.
		Vector indexScores = CompareStrings.findBestMatchingOrder(artistNames, album.getSearchArtistName());
		for (Iterator iter = indexScores.iterator(); iter.hasNext();) {
			int bestMatch = ((IndexScore)iter.next()).getIndex();

			// A fresh Album for each candidate keeps only the folder, so a rejected candidate's
			// names and URL never reach the next try or the returned original.
			Album bestMatchAlbum = new Album(album.getAlbumDir());
			bestMatchAlbum.setFoundArtistName((String)artistNames.elementAt(bestMatch));
			bestMatchAlbum.setFoundAlbumName((String)albumNames.elementAt(bestMatch));
			bestMatchAlbum.setAlbumUrl((String)albumUrls.elementAt(bestMatch));
			// The code treats the row's href as a path on the site and prefixes the host; each
			// candidate costs one GET.
			URL url = new URL("http://www.allmusic.com"+bestMatchAlbum.getAlbumUrl());
			AlbumPage albumPage = new AlbumPage(NetUtil.doGet(url, null));
			bestMatchAlbum = albumPage.getAlbum(bestMatchAlbum);
			if (bestMatchAlbum.isFound()) {
				return bestMatchAlbum;
			}
		}
		return album;
	}

}
