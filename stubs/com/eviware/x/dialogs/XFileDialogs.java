// Stand-in for the SoapUI host's file dialogs: only the members the license module calls.
package com.eviware.x.dialogs;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFileChooser;

public class XFileDialogs
{
	public File saveAs( Object action, String title, String extension, String fileType, File defaultFile )
	{
		if( GraphicsEnvironment.isHeadless() )
		{
			return null;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle( title );
		if( defaultFile != null )
		{
			chooser.setSelectedFile( defaultFile );
		}
		if( chooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION )
		{
			return chooser.getSelectedFile();
		}
		return null;
	}
}
