package com.dorneren.albumgrabber;

import java.util.Hashtable;
import java.util.Map;

/**
 * In-memory store of artist search pages for the run, keyed by the search artist name.
 */
public class Cache
{
    private static Cache instance = null;

    /**
     * Hashtable synchronizes each call, so search threads can share it. It throws on a null name
     * or page, and entries stay for the whole run.
     */
    private Map artistSearchResults = new Hashtable();

    public static synchronized Cache getInstance()
    {
        if (instance == null)
        {
            instance = new Cache();
        }
        return instance;
    }

    private Cache()
    {}

    public String getArtistSearchResult(String artistName)
    {
        return (String)artistSearchResults.get(artistName);
    }

    public void addArtistSearchResult(String artistName, String html)
    {
        artistSearchResults.put(artistName, html);
    }
}
