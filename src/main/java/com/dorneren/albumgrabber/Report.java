/*
 * Tallies what a run did and prints the results once, at the end. A single shared instance counts
 * skipped, processed, located and stored items, for albums and artists alike, plus matches from
 * the accuracy test. report() builds the summary, prints it to the console and writes it to
 * report.txt in the working directory. Any later call returns at once without printing.
 */
package com.dorneren.albumgrabber;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Report
{
    private static Report instance = null;

    /**
     * Makes report() a one-shot, so several stages finishing do not print the summary twice.
     */
    private boolean reportRun = false;

    private long startTime;
    private long endTime;

    private int numAlbumsSkipped = 0;
    private int numAlbumsProcessed = 0;
    private int numAlbumsLocated = 0;
    private int numAlbumsStored = 0;

    private int numArtistsSkipped = 0;
    private int numArtistsProcessed = 0;
    private int numArtistsLocated = 0;
    private int numArtistsStored = 0;

    /**
     * Only the accuracy test raises these, so a normal run leaves them at zero and they are not
     * printed.
     */
    private int numArtistsMatched = 0;
    private int numAlbumsMatched = 0;

    public static synchronized Report getInstance()
    {
        if (instance == null)
        {
            instance = new Report();
        }
        return instance;
    }

    private Report()
    {}

    public synchronized void report()
    {
        if (reportRun)
        {
            return;
        }

        StringBuffer buffer = new StringBuffer();

        buffer.append("   ***********\n");
        buffer.append("   * Results *\n");
        buffer.append("   ***********\n");
        buffer.append("Time started: " + (new Date(startTime)).toString() + "\n");
        buffer.append("Num albums skipped: " + numAlbumsSkipped + "\n");
        buffer.append("Num albums processed: " + numAlbumsProcessed + "\n");
        buffer.append("Num albums located: " + numAlbumsLocated + "\n");
        buffer.append("Num albums stored: " + numAlbumsStored + "\n");
        // Matched lines appear only when something matched, which keeps them out of a normal run's
        // report.
        if (numAlbumsMatched > 0)
        {
            buffer.append("Num albums matched: " + numAlbumsMatched + "\n");
        }
        buffer.append("Num artists skipped: " + numArtistsSkipped + "\n");
        buffer.append("Num artists processed: " + numArtistsProcessed + "\n");
        buffer.append("Num artists located: " + numArtistsLocated + "\n");
        buffer.append("Num artists stored: " + numArtistsStored + "\n");
        if (numArtistsMatched > 0)
        {
            buffer.append("Num artists matched: " + numArtistsMatched + "\n");
        }
        buffer.append("Time finished: " + (new Date(endTime)).toString() + "\n");
        // Whole seconds by integer division: a run of 125900 ms is reported as 125 seconds.
        buffer.append("Total time: " + (endTime-startTime)/1000 + " seconds" + "\n");
        System.out.println(buffer.toString());
        try
        {
            // FileWriter replaces any report.txt already in the working directory.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("report.txt")));
            out.print(buffer.toString());
            out.flush();
        }
        catch (Exception ex)
        {
            System.out.println("Could not print to report.txt : " + ex);
        }
        // Set even when the file could not be written, so a failed write is not tried again; the
        // console copy has already been printed.
        reportRun = true;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void incNumAlbumsSkipped()
    {
        numAlbumsSkipped++;
    }

    public void incNumAlbumsProcessed()
    {
        numAlbumsProcessed++;
    }

    public void incNumAlbumsLocated()
    {
        numAlbumsLocated++;
    }

    public void incNumAlbumsStored()
    {
        numAlbumsStored++;
    }


    public void incNumAlbumsMatched()
    {
        numAlbumsMatched++;
    }

    public void incNumArtistsSkipped()
    {
        numArtistsSkipped++;
    }

    public void incNumArtistsProcessed()
    {
        numArtistsProcessed++;
    }

    public void incNumArtistsLocated()
    {
        numArtistsLocated++;
    }

    public void incNumArtistsStored()
    {
        numArtistsStored++;
    }

    public void incNumArtistsMatched()
    {
        numArtistsMatched++;
    }
}
