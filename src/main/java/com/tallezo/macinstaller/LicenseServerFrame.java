/*
 * Shows a small window that asks for a license server host name and, when OK is pressed, writes a
 * two-line client license file naming that host at a fixed absolute path, then ends the process.
 * The constructor only builds the layout and registers the frame as the button's listener;
 * actionPerformed does the write and exit.
 */
package com.tallezo.macinstaller;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class LicenseServerFrame extends JFrame implements ActionListener
{
  private JLabel serverLabel = new JLabel("Enter the name of the FLEXlm license server:");
  private JTextField serverTextField = new JTextField();
  private JPanel licenseServerPanel = new JPanel();
  private JButton okToContinue = new JButton("OK");
   
  public LicenseServerFrame()
  {
    this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    
    okToContinue.addActionListener(this);
    
    this.setTitle("License Manager Server");
    
    this.setSize(new Dimension(400,150));
    
    // Pre-filled placeholder host; if the user leaves it unchanged, this text is what gets
    // written.
    serverTextField.setText("myserver.mydomain.com");
    
    Box middleBox = Box.createVerticalBox();
    Box bottomBox = Box.createVerticalBox();
    Box topBox = Box.createVerticalBox();
    
    topBox.add(serverLabel); 
    topBox.add(Box.createVerticalGlue());
    serverLabel.setPreferredSize(new Dimension(300,25));
    
    middleBox.add(serverTextField);
    middleBox.add(Box.createVerticalGlue());
    serverTextField.setPreferredSize(new Dimension(300,25));
        
    okToContinue.setAlignmentX(Component.RIGHT_ALIGNMENT);
    bottomBox.add(okToContinue);
    bottomBox.add(Box.createVerticalGlue());
    
    // Three rows, one per box, with 15-pixel gaps; GridLayout gives every row equal height
    // whatever the preferred sizes.
    licenseServerPanel.setLayout(new GridLayout(3,1,15,15));
    licenseServerPanel.add(topBox);
    licenseServerPanel.add(middleBox);
    licenseServerPanel.add(bottomBox);
 
    getContentPane().add(licenseServerPanel);
  }

  public static void main(String[] args)
  {
    new LicenseServerFrame().setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
  	Object source = e.getSource();
  	PrintWriter writer = null;

  	if( source == okToContinue )
  	{
  		try
  		{
  			// Writes a client license file pointing at the entered license server
  			String filesep = System.getProperty("file.separator");
  			// With a "/" separator this yields
  			// /Library/Frameworks/Maple.framework/Versions/11/license/license.dat, an absolute
  			// path, so the write needs permission to that directory.
  			String licensePathName = filesep + "Library" + filesep + "Frameworks" + filesep + "Maple.framework" + filesep + "Versions" + 
  								   filesep + "11" + filesep + "license" + filesep + "license.dat";
  			writer = new PrintWriter(new FileWriter(licensePathName));
  			// The trim means "  host  " is written as "SERVER host ANY".
  			writer.println("SERVER " + serverTextField.getText().trim() + " ANY");
  			writer.println("USE_SERVER");
  		}
  		catch (IOException ioe)
  		{ }
  		finally
  		{
  			// The writer stays null if opening the file threw; the IOException is swallowed, so
  			// the process still exits with status 0 and no file is written.
  			if(writer != null) 
  				writer.close();
  		    System.exit(0);
  		}
  	}
  	else
  	{
  		// Events from any other source also end the process without writing anything.
  		System.exit(0);
  	}
  }	
}
