/*
 * Queries the Google image search page for a term and scrapes each result cell into a Thumbnail
 * with the full image URL, an absolute thumbnail URL and the size text. getThumbnails builds the
 * query URL, fetches the HTML through NetUtil.doGet and collects regex matches into a Vector; main
 * runs a sample search and prints the results.
 */
package com.dorneren.albumgrabber.google;

import com.dorneren.albumgrabber.util.NetUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;

import org.apache.regexp.RE;

public class ImageSearch {

public static Vector getThumbnails(String searchTerm, int startNum) throws Exception {
    System.out.println("Searching for... " + searchTerm);  
    
    Vector thumbnails = new Vector();
    
    // clean up the search term
    searchTerm = URLEncoder.encode(searchTerm, "UTF-8");
    
    URL url;
    // A start of 0 sends the plain first-page query, and any other value adds start=startNum to
    // page through later results.
    if (startNum == 0) {    
        url = new URL(
                    "http://images.google.com/images?q=" 
                    + searchTerm 
                    + "&ie=UTF-8&hl=en&btnG=Google+Search");         
    } else {
        url = new URL(
                    "http://images.google.com/images?q=" 
                    + searchTerm 
                    + "&svnum=10&hl=en&lr=&ie=UTF-8&start=" + startNum + "&sa=N");         
    }
    String html = NetUtil.doGet(url, null);
    // extract links to images from HTML
    RE imageLinkRe = new RE("<td.*?imgurl=(.*?)&imgrefurl=.*?<img src=(.*?) .*?<font size=-1>(.*?)<br>.*?</td>");
    // Each search resumes where the previous match's third group ended, so cells are read in page
    // order until no match remains.
    for (int index=0; imageLinkRe.match(html, index); index = imageLinkRe.getParenEnd(3)) {
        try {
            // The thumbnail src is site-relative, hence the host prefix; any exception while
            // building or adding one entry skips only that entry.
            Thumbnail thumb = new Thumbnail(
                imageLinkRe.getParen(1),
                "http://images.google.com" + imageLinkRe.getParen(2),
                imageLinkRe.getParen(3) );
            thumbnails.add(thumb);
            System.out.println("Google:ImageSearch:fullImageUrl = " + thumb.getFullImageUrl());
            System.out.println("Google:ImageSearch:thumbnailUrl = " + thumb.getThumbnailUrl());
            System.out.println("Google:ImageSearch:sizeDescription = " + thumb.getSizeDescription());
            
        } catch (Exception e) { /* do nothing */ }
    }
    
    return thumbnails;
}

public static void main(String[] argv) {
    try {
        Vector thumbs = getThumbnails("Wierd Al Yankovic", 0);
        Iterator iter = thumbs.iterator();
        while (iter.hasNext())
            System.out.println(iter.next());
    } catch (Exception ex) { System.out.println(ex); }
}

}
