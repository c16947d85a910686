/*
 * GUI tests of the start window, run in this JVM. The first starts the whole program from a
 * settings.ini in the working directory, then checks the loaded fields, the proxy box and Browse.
 * The second checks that Go on a missing folder shows an error and leaves the observers uncalled.
 * Windows are found and clicked through Support, and every window is disposed after each test,
 * because both tests reach the chooser through Mp3RootChooser.getInstance.
 */
package com.dorneren.albumgrabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorneren.albumgrabber.gui.Mp3RootChooser;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Mp3RootChooserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows()
    {
        // Disposes every window this JVM still holds, so one left from a test cannot be found by
        // the next.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
            windows[i].dispose();
        }
    }

    @Test
    public void startShowsSavedFieldsBrowsePicksAFolderAndProxyBoxEnablesItsFields()
    throws Exception
    {
        // Without the Artists and Albums boxes, as an older version saved it.
        FileWriter settings = new FileWriter("settings.ini");
        // The file goes to the working directory, where AlbumGrabber.main reads it; crop is set
        // true so its ticked state below comes from the file.
        settings.write("mp3RootTextField=/saved/root\nproxyCheckBox=false\nproxyHostField=localhost\n"
                       + "proxyPortField=8080\nusernameField=\npasswordField=\ncropArtistCheckBox=true\n");
        settings.close();
        AlbumGrabber.main(new String[0]);

        Window start = Support.window("Album Grabber", "/saved/root");
        Component proxyHost = Support.find(start, JTextField.class, "localhost");
        // With proxy unticked in the file, the proxy fields start disabled, and clicking the box
        // enables them.
        assertFalse(proxyHost.isEnabled());
        Support.click(start, "Proxy");
        assertTrue(proxyHost.isEnabled());
        Mp3RootChooser chooser = Mp3RootChooser.getInstance();
        // The Artists and Albums boxes, absent from the file, come up ticked.
        assertTrue(chooser.isArtistSelected() && chooser.isAlbumSelected() && chooser.isCropArtistSelected());

        Support.click(start, "Browse");
        // Browse opens a dialog titled Open, and the file chooser inside it is driven directly on
        // the event thread.
        final JFileChooser files = (JFileChooser)Support.find(Support.window("Open", null), JFileChooser.class, null);
        final File music = tmp.newFolder("music");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { files.setSelectedFile(music); files.approveSelection(); } });
        // The empty task waits for events queued by approveSelection, so the root field is updated
        // before it is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertEquals(music.getPath(), chooser.getMp3Root());
    }

    @Test
    public void goOnAMissingFolderShowsAnErrorAndNotifiesNobody()
    throws Exception
    {
        final List notified = new ArrayList();
        Mp3RootChooser chooser = Mp3RootChooser.getInstance();
        chooser.addGoButtonObserver(new Observer() { public void update(Observable o, Object arg) { notified.add(o); } });
        // Only the start window is shown here, through loadFrame, with the test's observer
        // attached before it.
        chooser.loadFrame();
        Window start = Support.window("Album Grabber", null);
        String missing = new File(tmp.getRoot(), "missing").getPath();
        ((JTextField)Support.find(start, JTextField.class, null)).setText(missing);

        Support.click(start, "Go");
        // The error dialog must name the missing path; click returns once the modal dialog is
        // showing, since it waits only for the event queue.
        final Window error = Support.window("Error", missing + " does not exist!");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { error.dispose(); } });
        // Lets the dialog's disposal be handled before the checks, so any notification from Go
        // would already have arrived.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertTrue(notified.isEmpty());
        assertTrue(start.isVisible());
    }
}
