/*
 * Keeps one crash manager for the process and forwards static calls to it. create picks the
 * alternate or the default implementation based on the application setting. While no manager
 * exists, every forwarding call does nothing, except onMessage, which queues the message. create
 * replays the queue when it builds the default manager.
 */
package com.ralverex.crashmanager;

import android.app.Activity;

import crash.DefaultCrashManager;
import crash.AlternateCrashManager;

import com.ralverex.FriendsApplication;

import java.util.ArrayList;

public abstract class CrashManagerFactory
{
	private static CrashManagerBase instance;
	// Messages that arrive before a crash manager exists
	private static ArrayList< String > pendingMessages = new ArrayList<>();

	/**
	 * The first call decides the instance. Later calls return that same instance and ignore their
	 * activity, messageAsCrash and runnable arguments.
	 */
	public static CrashManagerBase create( Activity activity, boolean messageAsCrash, Runnable runnable )
	{
		if( instance != null )
		{
			return instance;
		}

		if( FriendsApplication.useAlternateCrashManager() )
		{
			instance = new AlternateCrashManager( activity, messageAsCrash, runnable );
		}
		else
		{
			instance = new DefaultCrashManager( activity, runnable );
			// Delivers queued messages in arrival order, then empties the queue.
			flushPending();
		}

		return instance;
	}

	public static void onResume()
	{
		if( instance == null )
		{
			return;
		}

		instance.onResume();
	}

	public static void onPause()
	{
		if( instance == null )
		{
			return;
		}

		instance.onPause();
	}

	public static void sendMessage( String message )
	{
		if( instance == null )
		{
			return;
		}

		instance.sendMessage( message );
	}

	public static void onMessage( String message )
	{
		if( instance == null )
		{
			// Kept until flushPending delivers it.
			pendingMessages.add( message );
		}
		else
		{
			instance.onMessage( message );
		}
	}

	private static void flushPending()
	{
		if( instance == null )
		{
			return;
		}

		for( String message : pendingMessages )
		{
			instance.onMessage( message );
		}

		pendingMessages.clear();
	}

	public static void reportCrash( String type, String name )
	{
		if( instance == null )
		{
			return;
		}

		instance.reportCrash( type, name );
	}

	public static void onError( String name, String errorText )
	{
		if( instance == null )
		{
			return;
		}

		instance.onError( name, errorText );
	}
}
