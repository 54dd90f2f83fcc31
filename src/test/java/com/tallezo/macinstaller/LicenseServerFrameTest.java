/*
 * Drives the license server dialog through its real main method and checks the license file it
 * leaves behind. start grabs the newest window, find digs out its controls, and exitStatus turns
 * the program's exit into a returned status code. Each test prepares the license folder, acts on
 * the window, then checks the exit status and the file. tearDown disposes the window and removes
 * the file and folder.
 */
package com.tallezo.macinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class LicenseServerFrameTest
{
  private File folder = new File("/Library/Frameworks/Maple.framework/Versions/11/license");
  private File license = new File(folder, "license.dat");
  private JFrame frame;

  private void start()
  {
    LicenseServerFrame.main(new String[0]);
    Frame[] frames = Frame.getFrames();
    // Assumes the last entry of Frame.getFrames is the window main just opened.
    frame = (JFrame) frames[frames.length - 1];
  }

  /**
   * Depth-first search in component order; returns the first match or null.
   */
  private static <T> T find(Container container, Class<T> type)
  {
    for (Component child : container.getComponents())
    {
      if (type.isInstance(child))
        return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static int exitStatus(Runnable action)
  {
    System.setSecurityManager(new SecurityManager()
    {
      public void checkPermission(Permission permission) { }
      public void checkExit(int status) { throw new SecurityException("" + status); }
    });
    try
    {
      action.run();
      // An AssertionError is not a SecurityException, so it escapes the catch and fails the test.
      throw new AssertionError("the program did not exit");
    }
    catch (SecurityException e)
    {
      return Integer.parseInt(e.getMessage());
    }
    finally
    {
      // Removes the manager so later tests can exit normally.
      System.setSecurityManager(null);
    }
  }

  @After
  public void tearDown()
  {
    if (frame != null)
      frame.dispose();
    // The file goes first because File.delete fails on a non-empty folder.
    license.delete();
    folder.delete();
  }

  @Test
  public void okWritesTheLicenseFileAndExits() throws Exception
  {
    folder.mkdirs();
    Files.write(license.toPath(), Arrays.asList("old content"));
    start();
    assertEquals("License Manager Server", frame.getTitle());
    JTextField field = find(frame, JTextField.class);
    assertEquals("myserver.mydomain.com", field.getText());
    // The padding checks that the written line holds the trimmed host.
    field.setText("  lic.example.com ");
    assertEquals(0, exitStatus(() -> find(frame, JButton.class).doClick()));
    assertEquals(Arrays.asList("SERVER lic.example.com ANY", "USE_SERVER"), Files.readAllLines(license.toPath()));
  }

  @Test
  public void closingExitsWithoutWriting()
  {
    folder.mkdirs();
    start();
    assertEquals(0, exitStatus(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
    assertFalse(license.exists());
  }

  @Test
  public void okWithoutTheLicenseFolderStillExits()
  {
    // With no folder, clicking OK must still exit with status 0 and create no file.
    license.delete();
    folder.delete();
    start();
    assertEquals(0, exitStatus(() -> find(frame, JButton.class).doClick()));
    assertFalse(license.exists());
  }
}
