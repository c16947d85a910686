package com.dorneren.albumgrabber;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the stand-in of stubs/ for the tests, and finds and clicks the program's windows.
 */
public class Support
{
    private static Process standIn = null;

    /**
     * Starts stubs/WebStandIn.java on a free localhost port, once per JVM, and makes it this JVM's
     * HTTP proxy.
     */
    public static synchronized void startStandIn()
    throws Exception
    {
        if (standIn == null)
        {
            String stubs = System.getProperty("stubs.dir");
            standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                         stubs + "/WebStandIn.java", "0", stubs + "/catalogue.txt")
                      .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
            String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
        }
    }

    /**
     * Drives a run in a JVM of its own: starts the main class args[0], presses Go, then Yes on
     * every image chooser, until the program ends the JVM.
     */
    public static void main(String[] args)
    throws Exception
    {
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
        click(window("Album Grabber", null), "Go");
        // It never returns normally; when no chooser shows within 30 s, window throws and ends
        // this loop.
        while (true)
        {
            click(window("Image Chooser", null), "Yes");
        }
    }

    /**
     * Waits for a visible window whose title starts with title and that shows the text (any when
     * null), the newest first.
     */
    public static Window window(String title, String text)
    throws Exception
    {
        // 300 tries 100 ms apart: about 30 s.
        for (int i = 0; i < 300; i++)
        {
            Window[] windows = Window.getWindows();
            // From last to first, so the newest matching window is found first.
            for (int j = windows.length - 1; j >= 0; j--)
            {
                // Any window that is neither Frame nor Dialog has the title "", so it matches only
                // when title is "".
                String windowTitle = windows[j] instanceof Frame ? ((Frame)windows[j]).getTitle()
                                     : windows[j] instanceof Dialog ? ((Dialog)windows[j]).getTitle() : "";
                if (windows[j].isVisible() && windowTitle.startsWith(title)
                    && (text == null || find(windows[j], Component.class, text) != null))
                {
                    return windows[j];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window " + title + " showing " + text);
    }

    /**
     * The first component of that type, below the container, whose text is the given one
     * (any when null).
     */
    public static Component find(Container container, Class type, String text)
    {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            // Depth first in component order; a matching container is returned before anything
            // inside it.
            if (type.isInstance(components[i]) && (text == null || text.equals(text(components[i]))))
            {
                return components[i];
            }
            if (components[i] instanceof Container)
            {
                Component found = find((Container)components[i], type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(Component component)
    {
        // Label text is trimmed, so labels padded with spaces still match.
        if (component instanceof JLabel) return ((JLabel)component).getText() == null ? null : ((JLabel)component).getText().trim();
        if (component instanceof AbstractButton) return ((AbstractButton)component).getText();
        if (component instanceof JTextComponent) return ((JTextComponent)component).getText();
        return null;
    }

    /**
     * Clicks the button on the event thread and waits until the click is handled, or until a
     * modal dialog that it opens is showing.
     */
    public static void click(Container container, String button)
    throws Exception
    {
        final AbstractButton found = (AbstractButton)find(container, AbstractButton.class, button);
        // invokeLater, so that a click opening a modal dialog does not block the test thread.
        SwingUtilities.invokeLater(new Runnable() { public void run() { found.doClick(); } });
        // Returns once the click has been handled, or once a modal dialog's own event loop has run
        // this.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }
}
