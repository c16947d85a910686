package com.dorneren.albumgrabber;

/**
 * Ends the program once the scan, the searches and the image choosers are all finished.
 */
public class ExitProgram
{
    /**
     * Both start false, so the program cannot exit before the scan and the searches report in.
     */
    private static boolean albumGrabberFinished = false;
    private static boolean searchThreadMgrFinished = false;
    /**
     * ImageChooserMgr is created only when the first find is queued, so its part counts as
     * finished until addItem clears it.
     */
    private static boolean imageChooserMgrFinished = true;

    public static synchronized void setAlbumGrabberFinished(boolean finished)
    {
        albumGrabberFinished = finished;
    }

    public static synchronized void setSearchThreadMgrFinished(boolean finished)
    {
        searchThreadMgrFinished = finished;
    }

    public static synchronized void setImageChooserMgrFinished(boolean finished)
    {
        imageChooserMgrFinished = finished;
    }

    /**
     * The first time all three parts are finished, the report is printed and the program ends.
     */
    public static synchronized boolean isFinished()
    {
        if (albumGrabberFinished && searchThreadMgrFinished && imageChooserMgrFinished)
        {
            Report.getInstance().setEndTime(System.currentTimeMillis());
            Report.getInstance().report();
            // System.exit does not return, so the return below is never reached; whichever caller
            // first sees all three flags true ends the program.
            System.exit(0);
            return true;
        }
        return false;
    }
}
