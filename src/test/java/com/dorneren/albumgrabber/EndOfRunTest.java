package com.dorneren.albumgrabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorneren.albumgrabber.allmusic.AlbumSearch;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Whole runs, each in a JVM of its own, as the program ends its JVM when a run is over.
 */
public class EndOfRunTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startStandIn()
    throws Exception
    {
        Support.startStandIn();
    }

    /**
     * Runs the program from a folder whose settings.ini names the music folder and the stand-in as
     * proxy; Support.main presses Go and Yes. Returns what it printed, its report.txt and settings.ini.
     */
    private String[] run(String mainClass)
    throws Exception
    {
        File dir = tmp.newFolder("run");
        FileWriter settings = new FileWriter(new File(dir, "settings.ini"));
        settings.write("mp3RootTextField=" + new File(tmp.getRoot(), "music") + "\nproxyCheckBox=true\n"
                       + "proxyHostField=localhost\nproxyPortField=" + System.getProperty("http.proxyPort") + "\n"
                       + "usernameField=\npasswordField=secret\n");
        settings.close();
        File printed = new File(dir, "printed.txt");
        // The child gets the same classpath and works in dir, so settings.ini and report.txt are
        // read and written there; its error output is merged into printed.txt.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                             System.getProperty("java.class.path"), Support.class.getName(), mainClass)
                          .directory(dir).redirectErrorStream(true).redirectOutput(printed).start();
        try
        {
            assertTrue("the run ended", program.waitFor(120, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        }
        finally
        {
            // Kills a child that hung or made an assertion fail; after a clean exit it has no
            // effect.
            program.destroyForcibly();
        }
        // Index 0 is the printed output, 1 the report and 2 the settings.ini as the program saved
        // it.
        return new String[] {new String(Files.readAllBytes(printed.toPath())),
                             new String(Files.readAllBytes(new File(dir, "report.txt").toPath())),
                             new String(Files.readAllBytes(new File(dir, "settings.ini").toPath()))};
    }

    private File folder(String path)
    {
        File folder = new File(tmp.getRoot(), "music/" + path);
        folder.mkdirs();
        return folder;
    }

    @Test
    public void runEndsWithTheReportOnceScanSearchAndChooserAreDone()
    throws Exception
    {
        // The artist folder already holds its picture, so the artist is skipped, while its one
        // album folder has none and is processed, located and stored, giving the counts below.
        new File(folder("Queen"), "Queen.jpg").createNewFile();
        File searched = folder("Queen/Queen_II");

        String[] printedReportAndSettings = run("com.dorneren.albumgrabber.AlbumGrabber");
        String counts = "Num albums skipped: 0\nNum albums processed: 1\nNum albums located: 1\nNum albums stored: 1\n"
                        + "Num artists skipped: 1\n";
        assertTrue(printedReportAndSettings[0].contains(counts));
        assertTrue(printedReportAndSettings[1].contains(counts));
        // The ordinary run's report has no matched line; that count appears in the TestAccuracy
        // run below.
        assertFalse(printedReportAndSettings[1].contains("matched"));
        assertTrue(new File(searched, "Queen_II.jpg").length() > 0);
        // The saved settings gain the crop box as false, though the input file does not mention
        // it.
        assertTrue(printedReportAndSettings[2].contains("cropArtistCheckBox=false"));
        // The password given in settings.ini must not be written back when the program saves its
        // settings.
        assertFalse(printedReportAndSettings[2].contains("secret"));
    }

    @Test
    public void runThatQueuesNothingEndsAndEachPictureExtensionSkipsItsFolder()
    throws Exception
    {
        new File(folder("Queen"), "Queen.jpg").createNewFile();
        String[] pictures = {"Greatest_Hits.jpg", "A_Night_at_the_Opera.gif", "Innuendo.png", "Jazz.bmp"};
        for (int i = 0; i < pictures.length; i++)
        {
            // Each album folder takes its picture's name without the extension, so all four count
            // as already having a picture: four skips, nothing queued, and the run must still end.
            new File(folder("Queen/" + pictures[i].substring(0, pictures[i].indexOf('.'))), pictures[i]).createNewFile();
        }
        assertTrue(run("com.dorneren.albumgrabber.AlbumGrabber")[1].contains("Num albums skipped: 4\nNum albums processed: 0\n"));
    }

    @Test
    public void testAccuracyCountsAPictureOfTheDownloadsLengthAsMatched()
    throws Exception
    {
        String[] downloaded = {"Mud_Boy_&_The_Neutrons/They_Walk_Among_Us", "The_Offspring/Ignition"};
        for (int i = 0; i < downloaded.length; i++)
        {
            File album = folder(downloaded[i]);
            Files.write(new File(album, album.getName() + ".jpg").toPath(), AlbumSearch.search(new Album(album)).getImageBytes());
        }
        // A 3-byte picture differs in length from any download, so this album is processed but not
        // matched: 3 processed, 2 matched.
        Files.write(new File(folder("The_Offspring/Smash"), "Smash.jpg").toPath(), new byte[3]);

        String report = run("TestAccuracy")[1];
        assertTrue(report.contains("Num albums processed: 3\n"));
        assertTrue(report.contains("Num albums matched: 2\n"));
    }
}
