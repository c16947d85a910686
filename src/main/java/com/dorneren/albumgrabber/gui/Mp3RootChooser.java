/*
 * Lays out and drives the start window: loadFrame builds the MP3 root field with a Browse button,
 * a Proxy box governing host, port, username and password rows, and Artists, Albums and crop
 * boxes, then fills them from settings.ini. Go refuses a folder that does not exist. Otherwise it
 * hides the window, puts the proxy details into the system properties when the box is ticked,
 * saves the settings and tells the observers, which read the choices back through the getters. A
 * failure along the way shows the window again with an error dialog.
 */
package com.dorneren.albumgrabber.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.iharder.Base64;

/**
 * The start window: the MP3 root and the proxy settings. Go notifies the observers, who read the
 * chooser through getInstance().
 */
public class Mp3RootChooser extends Observable implements ActionListener
{
  /**
   * The single instance, created on the first getInstance call; the lock on that method keeps two
   * threads from each making one.
   */
  private static Mp3RootChooser instance = null;

  private JTextField mp3RootTextField = null;

  private JCheckBox proxyCheckBox = null;

  private JLabel proxyHostLabel = null;
  private JTextField proxyHostField = null;

  private JLabel proxyPortLabel = null;
  private JTextField proxyPortField = null;

  private JLabel usernameLabel = null;
  private JTextField usernameField = null;

  private JLabel passwordLabel = null;
  private JTextField passwordField = null;

  private JCheckBox artistCheckBox = null;
  private JCheckBox albumCheckBox = null;
  private JCheckBox cropArtistCheckBox = null;

  private JFrame frame = null;

  /**
   * Action commands that actionPerformed compares to tell the Go button, the Browse button and the
   * Proxy box apart.
   */
  private static final String COMMAND_GO = "Go";
  private static final String COMMAND_BROWSE = "Browse";
  private static final String COMMAND_PROXYCHECK = "ProxyCheck";

  public static synchronized Mp3RootChooser getInstance()
  {
    if (instance == null)
    {
      instance = new Mp3RootChooser();
    }
    return instance;
  }

  /**
   * Builds no widgets; they exist only after loadFrame, so until then the getters that read them
   * throw NullPointerException.
   */
  private Mp3RootChooser()
  {}

  public void addGoButtonObserver(Observer observer)
  {
    addObserver(observer);
  }

  public String getMp3Root()
  {
    return mp3RootTextField.getText();
  }

  public boolean isArtistSelected()
  {
    return artistCheckBox.isSelected();
  }

  public boolean isAlbumSelected()
  {
    return albumCheckBox.isSelected();
  }

  /**
   * Read whenever an Artist is built, also where no frame is loaded: then it is not ticked.
   */
  public boolean isCropArtistSelected()
  {
    return cropArtistCheckBox != null && cropArtistCheckBox.isSelected();
  }

  /**
   * Every widget field is assigned here, so this must run before the window or the getters are
   * used.
   */
  public void loadFrame()
    throws Exception
  {
    frame = new JFrame();
    frame.setTitle("Album Grabber - by Alex Example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLocation(300, 200);

    // Setup the main JPanel.
    JPanel mainPanel = new JPanel(new BorderLayout());
    frame.getContentPane().add(mainPanel);

    // Top panel has some directions.
    JLabel instructions = new JLabel("Please select your MP3 root dir:");
    mainPanel.add(instructions, BorderLayout.NORTH);

    // Center panel has mp3 root chooser and settings.
    Box centerBox = Box.createVerticalBox();

    // Row 1
    Box row1 = Box.createHorizontalBox();
    centerBox.add(row1);

    mp3RootTextField = new JTextField(30);
    row1.add(mp3RootTextField);

    JButton browseButton = new JButton("Browse");
    browseButton.setActionCommand(COMMAND_BROWSE);
    browseButton.addActionListener(this);
    row1.add(browseButton);

    // Row 2
    Box row2 = Box.createHorizontalBox();
    centerBox.add(row2);

    proxyCheckBox = new JCheckBox("Proxy");
    proxyCheckBox.setActionCommand(COMMAND_PROXYCHECK);
    proxyCheckBox.addActionListener(this);
    row2.add(proxyCheckBox);

    // Row 3
    Box row3 = Box.createHorizontalBox();
    centerBox.add(row3);

    proxyHostLabel = new JLabel("Proxy Host");
    row3.add(proxyHostLabel);
    proxyHostField = new JTextField(20);
    row3.add(proxyHostField);

    // Row 4
    Box row4 = Box.createHorizontalBox();
    centerBox.add(row4);

    proxyPortLabel = new JLabel("Proxy Port");
    row4.add(proxyPortLabel);
    proxyPortField = new JTextField(20);
    row4.add(proxyPortField);

    // Row 5
    Box row5 = Box.createHorizontalBox();
    centerBox.add(row5);

    usernameLabel = new JLabel("Username");
    row5.add(usernameLabel);
    usernameField = new JTextField(20);
    row5.add(usernameField);

    // Row 6
    Box row6 = Box.createHorizontalBox();
    centerBox.add(row6);

    passwordLabel = new JLabel("Password");
    row6.add(passwordLabel);
    passwordField = new JTextField(20);
    row6.add(passwordField);

    // Row 7
    Box row7 = Box.createHorizontalBox();
    centerBox.add(row7);

    artistCheckBox = new JCheckBox("Artists", true);
    row7.add(artistCheckBox);
    albumCheckBox = new JCheckBox("Albums", true);
    row7.add(albumCheckBox);
    cropArtistCheckBox = new JCheckBox("Crop artist images");
    row7.add(cropArtistCheckBox);

    mainPanel.add(centerBox, BorderLayout.CENTER);

    // South panel has the Go button.
    JPanel buttonPanel = new JPanel();

    JButton goButton = new JButton("Go");
    goButton.setActionCommand(COMMAND_GO);
    goButton.addActionListener(this);
    buttonPanel.add(goButton);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    // Runs after all widgets exist, since it writes into them and sets the proxy rows' enabled
    // state from the saved box.
    loadSettings();

    frame.pack();
    frame.setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (command.equals(COMMAND_GO))
    {
      // The field's text is taken as a path; one that does not exist is refused with a dialog and
      // the window stays open.
      File mp3root = new File(mp3RootTextField.getText());
      if (!mp3root.exists())
      {
        JOptionPane.showMessageDialog(null, mp3RootTextField.getText() + " does not exist!",
          "Error", JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        try
        {
          // Make window invisible.
          frame.setVisible(false);

          // Setup proxy info, when the Proxy box is ticked.
          Properties systemProps = System.getProperties();
          if (proxyCheckBox.isSelected())
          {
            systemProps.put("proxySet", "true");
            systemProps.put("proxyHost", proxyHostField.getText());
            systemProps.put("proxyPort", proxyPortField.getText());

            // Setup authentication.
            String authentication = "Basic " + Base64.encodeBytes((usernameField.getText() + ":" + passwordField.getText()).getBytes());
            // The value has the HTTP Basic form: e.g. user u and password p join to u:p, whose
            // bytes in Base64 are dTpw, giving Basic dTpw.
            systemProps.put("authentication", authentication);
          }

          // Save settings.
          saveSettings();

          // Process the MP3 root.
          setChanged();
          // Reached only after the settings saved; notifyObservers calls no one unless setChanged
          // came just before, and the observers run right here on the event thread before this
          // handler returns.
          notifyObservers();
        }
        catch (Exception ex)
        {
          System.out.println("Exception: " + ex);
          // Shown again, so the run is not left without a window.
          frame.setVisible(true);
          JOptionPane.showMessageDialog(null, "Exception: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if (command.equals(COMMAND_BROWSE))
    {
      //Create a file chooser
      JFileChooser chooser = new JFileChooser();
      // Only one folder can be picked, matching the single root field.
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setMultiSelectionEnabled(false);

      //In response to a button click:
      int returnVal = chooser.showOpenDialog(frame);

      // On cancel the field keeps its text.
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        mp3RootTextField.setText(chooser.getSelectedFile().getPath());
      }
    }
    else if (command.equals(COMMAND_PROXYCHECK))
    {
      // Ticking or unticking the box switches the host, port, username and password rows on or off
      // together.
      if (proxyCheckBox.isSelected())
      {
        enableProxy();
        frame.repaint();
      }
      else
      {
        disableProxy();
        frame.repaint();
      }
    }
  }

  /**
   * enable() and disable() are the older Component forms of setEnabled(true) and
   * setEnabled(false).
   */
  private void enableProxy()
  {
    proxyHostLabel.enable();
    proxyHostField.enable();
    proxyPortLabel.enable();
    proxyPortField.enable();

    usernameLabel.enable();
    usernameField.enable();
    passwordLabel.enable();
    passwordField.enable();
  }

  private void disableProxy()
  {
    proxyHostLabel.disable();
    proxyHostField.disable();
    proxyPortLabel.disable();
    proxyPortField.disable();

    usernameLabel.disable();
    usernameField.disable();
    passwordLabel.disable();
    passwordField.disable();
  }

  /**
   * Writes each setting under its field's name, with booleans as true or false; loadSettings reads
   * the same keys back.
   */
  private void saveSettings()
    throws Exception
  {
    Properties props = new Properties();

    props.put("mp3RootTextField", mp3RootTextField.getText());

    if (proxyCheckBox.isSelected())
    {
      props.put("proxyCheckBox", "true");
    }
    else
    {
      props.put("proxyCheckBox", "false");
    }

    props.put("proxyHostField", proxyHostField.getText());
    props.put("proxyPortField", proxyPortField.getText());
    props.put("usernameField", usernameField.getText());
    // The password is not kept on disk: it is typed again at each start.
    props.put("passwordField", "");
    props.put("artistCheckBox", String.valueOf(artistCheckBox.isSelected()));
    props.put("albumCheckBox", String.valueOf(albumCheckBox.isSelected()));
    props.put("cropArtistCheckBox", String.valueOf(cropArtistCheckBox.isSelected()));

    // A relative name, so the file goes in the working directory and is found again only when the
    // program starts from there.
    FileOutputStream fos = new FileOutputStream("settings.ini");
    props.store(fos, "User Settings");
    fos.close();
  }

  /**
   * With no settings.ini the widgets keep the values loadFrame gave them.
   */
  private void loadSettings()
    throws Exception
  {
    Properties props = new Properties();

    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream("settings.ini");
    }
    catch (FileNotFoundException e) {}

    if (fis != null)
    {
      props.load(fis);
      fis.close();

      // A missing key gives null from get, and setText(null) leaves the field empty.
      mp3RootTextField.setText((String)props.get("mp3RootTextField"));

      // Expects the proxyCheckBox key, which saveSettings writes on every save; the proxy rows'
      // enabled state follows it.
      if (((String)props.get("proxyCheckBox")).equals("true"))
      {
        proxyCheckBox.setSelected(true);
        enableProxy();
      }
      else
      {
        proxyCheckBox.setSelected(false);
        disableProxy();
      }

      proxyHostField.setText((String)props.get("proxyHostField"));
      proxyPortField.setText((String)props.get("proxyPortField"));
      usernameField.setText((String)props.get("usernameField"));
      passwordField.setText((String)props.get("passwordField"));
      // Absent keys fall back to Artists and Albums ticked and crop unticked, the same as
      // loadFrame's starting state.
      artistCheckBox.setSelected(props.getProperty("artistCheckBox", "true").equals("true"));
      albumCheckBox.setSelected(props.getProperty("albumCheckBox", "true").equals("true"));
      cropArtistCheckBox.setSelected(props.getProperty("cropArtistCheckBox", "false").equals("true"));
    }
  }
}
