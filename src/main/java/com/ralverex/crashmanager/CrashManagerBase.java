/*
 * Base class for crash managers. Subclasses supply sendMessage and reportCrash. The lifecycle and
 * message hooks do nothing by default, and isEnabled reports false unless overridden. onStop
 * removes the manager from AppStateTracker. A static helper locates the current player's profile
 * file among the saves.
 */
package com.ralverex.crashmanager;

import com.ralverex.FriendsApplication;
import com.ralverex.AppStateTracker;
import com.ralverex.CrashManagerListener;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public abstract class CrashManagerBase implements CrashManagerListener
{
	protected abstract void sendMessage( String message );

	protected abstract void reportCrash( String type, String name );

	protected CrashManagerBase()
	{
	}

	public boolean isEnabled()
	{
		return false;
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onMessage( String message )
	{
	}

	public void onError( String name, String errorText )
	{
	}

	@Override
	public void onStop()
	{
		AppStateTracker.removeListener( this );
	}

	/**
	 * Reads Saves/Players.xml under the application root and takes the Key attribute of the first
	 * CurrentProfile element. It returns Saves/<Key>_profile.xml if that file exists, so a Key of
	 * "Slot1" gives "Slot1_profile.xml". It returns null if either file is missing or no
	 * CurrentProfile element exists. It also returns null on any exception, including a missing
	 * Key attribute, after printing the stack trace.
	 */
	public static File findProfileFile()
	{
		final String rootDirectory = FriendsApplication.getRootDirectory();
		final String dirPath = rootDirectory + "/Saves/";
		final File slots = new File( dirPath, "Players.xml" );
		if( !slots.exists() )
		{
			return null;
		}

		try
		{
			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded while Players.xml is parsed.
			documentBuilderFactory.setExpandEntityReferences( false );
			final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			final Document doc = documentBuilder.parse( slots );
			doc.getDocumentElement().normalize();

			final NodeList currentProfileList = doc.getElementsByTagName("CurrentProfile");
			if( ( currentProfileList == null ) || ( currentProfileList.getLength() == 0 ) )
			{
				return null;
			}

			final String profileName = currentProfileList.item( 0 ).getAttributes().getNamedItem( "Key" ).getTextContent();
			final File result = new File( dirPath, profileName + "_profile.xml" );

			if( result.exists() )
			{
				return result;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return null;
	}
}
