/*
 * Reads an allmusic album page. The constructor takes the first jpg source from an IMG tag with
 * width=200, and getAlbum treats a match as proof the page is a real album. It then sets the image
 * URL, fills in any missing artist or title by pattern, and marks the album found.
 */
package com.dorneren.albumgrabber.allmusic.pages;

import com.dorneren.albumgrabber.Album;

import org.apache.regexp.RE;

public class AlbumPage {

	private String html = null;
	private boolean imageAvailable = false;
	private String imageUrl = null;
	
	public AlbumPage(String html) throws Exception {
		this.html = html;
		
		RE findImageRE = new RE("<IMG.*?width=200.*?src=(.*?jpg)");
		imageAvailable = findImageRE.match(html);
		imageUrl = findImageRE.getParen(1);
	}
	
	public Album getAlbum(Album album) throws Exception {
		
		if (imageAvailable) {
			album.setImageUrl(imageUrl);
			
			// Names already set are kept; ArtistPage presets the found album name this way.
			if (album.getFoundArtistName() == null) {
				RE artist = new RE("Artist.*?sql=.*?>(.*?)</a>");
				artist.match(html);
				album.setFoundArtistName(artist.getParen(1));
			}
			
			if (album.getFoundAlbumName() == null) {
				RE albumTitle = new RE("Album Title.*?WIDTH=.*?>(.*?)</TD>");
				albumTitle.match(html);
				album.setFoundAlbumName(albumTitle.getParen(1));
			}
			album.found();
		}
		
		return album;
	}

}
