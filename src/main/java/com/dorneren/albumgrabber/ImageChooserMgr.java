/*
 * Shows items awaiting a picture choice to the user, one at a time, from a queue. The single
 * instance starts a background thread that polls the queue every 250 ms while the program is
 * running. When nothing is shown and the queue is not empty, the thread takes the oldest item and
 * opens the chooser for it; the chooser's answer later calls setDisplayingChooser(false) to free
 * the slot. The thread marks this stage finished whenever the queue is empty and nothing is shown.
 * addItem clears that mark again.
 */
package com.dorneren.albumgrabber;

import com.dorneren.albumgrabber.gui.ImageChooser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageChooserMgr
{
    private static ImageChooserMgr instance = null;

    /**
     * Synchronized because items are added from other threads while the polling thread removes
     * them.
     */
    private List items = Collections.synchronizedList(new ArrayList());
    /**
     * Volatile so the polling thread sees a change made by the chooser's thread.
     */
    private volatile boolean displayingChooser = false;

    private ImageChooser imageChooser = new ImageChooser();

    public static synchronized ImageChooserMgr getInstance()
    {
        if (instance == null)
        {
            instance = new ImageChooserMgr();
        }
        return instance;
    }

    private ImageChooserMgr()
    {
        // The thread starts in the constructor; getInstance is synchronized, so only one instance,
        // and one thread, is made.
        ProcessImageChoosers pic = new ProcessImageChoosers(this);
        pic.start();
    }

    private static class ProcessImageChoosers
    extends Thread
    {
        private final ImageChooserMgr imageChooserMgr;

        private ProcessImageChoosers(ImageChooserMgr imageChooserMgr)
        {
            this.imageChooserMgr = imageChooserMgr;
        }

        public void run()
        {
            try
            {
                while (!ExitProgram.isFinished())
                {
                    // A new chooser opens only after the previous one clears displayingChooser
                    // through setDisplayingChooser(false), which an answer may do before
                    // displayItem returns.
                    if (!imageChooserMgr.displayingChooser && imageChooserMgr.items.size() > 0)
                    {
                        // Only this thread removes items, so the queue cannot empty between the
                        // size check and remove(0).
                        ItemToGrab item = (ItemToGrab)imageChooserMgr.items.remove(0);
                        // Set before the chooser opens so that an answer clearing the flag early
                        // is not overwritten afterwards.
                        imageChooserMgr.setDisplayingChooser(true);
                        try
                        {
                            imageChooserMgr.imageChooser.displayItem(item);
                        }
                        catch (Exception ex)
                        {
                            // An item that can't be shown is passed over, and the rest still are.
                            System.out.println("Exception: " + ex);
                            imageChooserMgr.setDisplayingChooser(false);
                        }
                    }
                    else
                    {
                        Thread.sleep(250);

                        // Checked again after the sleep, so the stage is marked finished only
                        // while it is idle.
                        if (imageChooserMgr.items.size() == 0 && !imageChooserMgr.displayingChooser)
                        {
                            ExitProgram.setImageChooserMgrFinished(true);
                        }
                    }

                }
            }
            catch (Exception ex)
            {
                System.out.println("Exception: " + ex);
            }
        }
    }

    public void addItem(ItemToGrab item)
    {
        // Cleared before the item is added, so the stage never looks finished while an item is
        // waiting.
        ExitProgram.setImageChooserMgrFinished(false);
        items.add(item);
    }

    public void setDisplayingChooser(boolean displayingChooser)
    {
        this.displayingChooser = displayingChooser;
    }

}
