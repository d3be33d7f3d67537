/*
 * Loads integer prices from the root of the Firebase Realtime Database into a map that the game
 * reads by name. It also reports database connection status to the native game through
 * NativeBridge. Two message fields hold the connection-status text and the price-table result.
 * OnResponseDatabaseMessageConnection sends their combination only once the price-table part is
 * set, then clears both. @Keep keeps the class from being removed or renamed during code
 * shrinking.
 */
package com.ralverex.firebase;

import androidx.annotation.Keep;

import com.ralverex.bridge.NativeBridge;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import util.Utils;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

@Keep
public class FirebaseF2PPrices implements FirebaseContracts.PriceProvider
{
	private final Logger _log = Logger.create( "FirebaseF2PPrices" );
	private final Map< String, Integer > _priceMap = new HashMap<>();

	/**
	 * Connection-status text, set by the no-internet check or the .info/connected listener.
	 */
	private String _messageDatabaseInfoConnection1 = "";
	/**
	 * Price-table text, set by the root read. The combined message is sent only when this field is
	 * non-empty.
	 */
	private String _messageDatabaseInfoConnection2 = "";

	private void OnResponseDatabaseMessageConnection()
	{
		// Example: "DATABASE :: FIREBASE : Connected" plus ". The price table exist" is sent as
		// one string. Clearing both fields afterwards means a later status change sends nothing
		// until a new table read sets this field again.
		if( Utils.isNullOrEmpty( _messageDatabaseInfoConnection2 ) )
		{
			return;
		}

		String message = "";
		if( !Utils.isNullOrEmpty( _messageDatabaseInfoConnection1 ) )
		{
			message += _messageDatabaseInfoConnection1;
		}
		else
		{
			message += "DATABASE :: FIREBASE : Verification failed. Please try again";
		}
		message += _messageDatabaseInfoConnection2;

		NativeBridge.callGameFunctionWithString( "ResponseDatabaseMessageInfoConnection", message );

		_messageDatabaseInfoConnection1 = "";
		_messageDatabaseInfoConnection2 = "";
	}

	@Override
	public String GetDatabaseMessageURL()
	{
		final String text = "DATABASE :: FIREBASE : URL -> " + FirebaseDatabase.getInstance().getReference();
		_log.info( text );
		return text;
	}

	@Override
	public int GetF2PPrice( String priceName )
	{
		final Integer result = _priceMap.get( priceName );
		// An unknown name returns 0, so it cannot be told apart from a stored price of 0.
		return result == null ? 0 : result;
	}

	@Override
	public void LoadF2PDatabasePrices()
	{
		// The map is cleared at once, but it is refilled only when the asynchronous read
		// completes. Until then, every lookup returns 0. On failure the map stays empty and
		// OnPricesLoadedFromDatabase is not called.
		_priceMap.clear();

		final FirebaseDatabase database = FirebaseDatabase.getInstance();
		database.getReference().child( "/" ).get().addOnCompleteListener( result -> {
			if( !result.isSuccessful() )
			{
				_log.warn( "LoadF2PDatabasePrices failed: " + ( result.getException() != null ? result.getException().getMessage() : "" ) );
				return;
			}

			final DataSnapshot snapshot = result.getResult();
			for( DataSnapshot pair : snapshot.getChildren() )
			{
				final String priceName = pair.getKey();
				// Children with no value are skipped. intValue keeps the low 32 bits, so values
				// outside the int range wrap.
				final Long rawPriceValue = pair.getValue( Long.class );
				if( rawPriceValue == null )
				{
					continue;
				}

				final int priceValue = rawPriceValue.intValue();
				_priceMap.put( priceName, priceValue );
			}

			NativeBridge.callGameFunction( "OnPricesLoadedFromDatabase" );
		} );
	}

	@Override
	public void RequestDatabaseMessageInfoConnection()
	{
		// With no internet, this sets the status text and tries to send. The send happens only if
		// an earlier table read already filled the second field. The listener and the read below
		// still run afterwards.
		if( !NativeBridge.IsInternetConnectionPresent() )
		{
			_messageDatabaseInfoConnection1 = "DATABASE :: FIREBASE : NO INTERNET";
			_log.info( _messageDatabaseInfoConnection1 );
			OnResponseDatabaseMessageConnection();
		}

		FirebaseDatabase
			.getInstance()
			.getReference( ".info/connected" )
			.addValueEventListener( new ValueEventListener()
			{
				@Override
				public void onDataChange( DataSnapshot dataSnapshot )
				{
					Object object = dataSnapshot.getValue();

					// A null or non-Boolean value leaves the status text as it was and just tries
					// to send.
					if( object == null )
					{
						OnResponseDatabaseMessageConnection();
						return;
					}
					if( !( object instanceof Boolean ) )
					{
						OnResponseDatabaseMessageConnection();
						return;
					}
					boolean connected = (Boolean)object;
					if( connected )
					{
						_messageDatabaseInfoConnection1 = "DATABASE :: FIREBASE : Connected";
					}
					else
					{
						_messageDatabaseInfoConnection1 = "DATABASE :: FIREBASE : Not connected";
					}
					OnResponseDatabaseMessageConnection();
				}

				@Override
				public void onCancelled( DatabaseError databaseError )
				{
					OnResponseDatabaseMessageConnection();
				}
			} );

		// Reads the whole root again to check that the price table exists. If this read finishes
		// before the connection listener fires, the message goes out with the "Verification
		// failed" prefix.
		FirebaseDatabase
			.getInstance()
			.getReference()
			.child( "/" )
			.get()
			.addOnCompleteListener( task -> {
				if( !task.isSuccessful() )
				{
					String errText = task.getException() != null ? task.getException().getMessage() : "";
					_messageDatabaseInfoConnection2 = ", but the price table gave an error. " + errText;
				}
				else
				{
					DataSnapshot snapshot = task.getResult();
					boolean exists = snapshot.exists();
					if( exists )
					{
						_messageDatabaseInfoConnection2 = ". The price table exist";
					}
					else
					{
						_messageDatabaseInfoConnection2 = ", but the price table is empty";
					}
				}
				_log.info( _messageDatabaseInfoConnection2 );
				OnResponseDatabaseMessageConnection();
			} );
	}
}
