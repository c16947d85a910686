package com.dorneren.albumgrabber.util;

import com.dorneren.albumgrabber.Album;

import java.util.Collections;
import java.util.Vector;

public class CompareStrings {
    /**
    * findBestMatchingOrder()
    * 
    * Given an unsorted index of strings to compare (artists or albums) and a search 
    * term (artist or album).  Returns back a Vector, sorted with best matching String 
    * on top.
    */
    public static Vector findBestMatchingOrder(Vector list, String searchTerm) {
        
        // Create a list of index/score pairs, one per string
        Vector indexScores = new Vector();
        for (int i=0; i<list.size(); i++) {
            // Each entry keeps the position in the input list, so callers map results back through
            // getIndex().
            indexScores.add(new IndexScore(i, compareStrings((String)list.elementAt(i), searchTerm) ));
        }
        
        // Now sort the array according to the best matching strings
        Collections.sort(indexScores);
        
        // index is now sorted worst matching first, so reverse to get best
        // matches first
        Collections.reverse(indexScores);
        
        // lets only return the best 10 matches
        if (indexScores.size() > 10) { indexScores.setSize(10); }
        
        return indexScores;
    }
    
    /**
    * findBestMatch()
    * 
    * Given a index of strings to compare (artists or albums) and a search 
    * term (artist or album).  Returns back the index of the best matching
    * item in the index.  The index is zero based.
    */
    public static int findBestMatch(Vector list, String searchTerm) {
        
        // Starting from an empty best match makes the length tie-break favour the first candidate
        // closest in length to the search term.
        String bestMatchSoFar = "";
        // return this by default - in case we cant find a better match.
        int index = 0;
        int bestScoreSoFar = 0;
        
        // loop through looking for the highest number
        for (int i=0; i<list.size(); i++) {
            String match = (String)list.elementAt(i);
            int score = compareStrings(match, searchTerm);
            // On equal scores the candidate whose length is nearer the search term wins, e.g.
            // "Abbey Road" beats "Abbey Road Remastered" for "Abbey Road".
            if (score>bestScoreSoFar || 
               (score == bestScoreSoFar && 
                Math.abs(match.length() - searchTerm.length()) < 
                    Math.abs(bestMatchSoFar.length() - searchTerm.length()))) 
                    {
                bestScoreSoFar = score;
                bestMatchSoFar = match;
                index = i;
            }
        }
        
        return index;
    }
    
    /**
    * compareStrings()
    * 
    * Detremines how much 2 strings match eachother based on the number of chars
    * that match.
    */
    private static int compareStrings(String str1, String str2) {
        int score = 0;
        byte[] byteArray1 = str1.getBytes();
        byte[] byteArray2 = str2.getBytes();
        
        // arrays holding the number of each char in each string
        byte[] sizeArray1 = new byte[256];
        byte[] sizeArray2 = new byte[256];
        
        // Build arrays showing the # of times diffrent chars show up.
        for (int i=0; i<byteArray1.length; i++) {
            // Bytes are signed, so only values 0 to 127 are counted and non-ASCII bytes are
            // ignored.
            if (byteArray1[i] >= 0 && byteArray1[i]<256) sizeArray1[byteArray1[i]]++;
        }
        for (int i=0; i<byteArray2.length; i++) {
            if (byteArray2[i] >= 0 && byteArray2[i]<256)  sizeArray2[byteArray2[i]]++;
        }
        
        // add up the number of occurrences each char has in both strings
        for (int i=0; i<255; i++) {
            if (sizeArray1[i] > sizeArray2[i]) {
                score = score + sizeArray2[i];
            } else {
                score = score + sizeArray1[i];
            }
        }
        
        return score;
    }
    
    public static Album compareAlbumSearchResults(Album album1, Album album2) {
        int a1Score = 0;
        a1Score += compareStrings(album1.getSearchArtistName(), album1.getFoundArtistName());
        a1Score += compareStrings(album1.getSearchAlbumName(), album1.getFoundAlbumName());
        
        int a2Score = 0;
        a2Score += compareStrings(album2.getSearchArtistName(), album2.getFoundArtistName());
        a2Score += compareStrings(album2.getSearchAlbumName(), album2.getFoundAlbumName());
        
        // On a tie the second album is returned.
        if (a1Score > a2Score) {
            return album1;
        } else {
            return album2;
        }
    }
}
