package com.ralverex.firebase;

import com.ralverex.bridge.NativeBridge;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The signed-in player's user document (users/<uid>) and the games catalogue, each read into a list
 * the game reads by count and position.
 */
public class FirestoreService
{
	private static FirestoreService instance;

	/**
	 * The user document's fields as "key\tvalue", sorted by key, read back after each write.
	 */
	private final List< String > _userData = new ArrayList<>();
	/**
	 * One entry per catalogue document: "documentId\t" followed by its fields as a JSON object.
	 */
	private final List< String > _gamesData = new ArrayList<>();

	public static FirestoreService getInstance()
	{
		if( instance == null )
		{
			instance = new FirestoreService();
		}
		return instance;
	}

	/**
	 * Null while nobody is signed in.
	 */
	public DocumentReference getUserDocument()
	{
		final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if( user == null )
		{
			return null;
		}
		return FirebaseFirestore.getInstance().collection( "users" ).document( user.getUid() );
	}

	public void setUserData( String userData )
	{
		writeUserField( "userData", userData );
	}

	public void setUserDocumentStringField( String key, String value )
	{
		writeUserField( key, value );
	}

	public void setUserDocumentBoolField( String key, boolean value )
	{
		writeUserField( key, value );
	}

	public void incUserDocumentNumField( String key )
	{
		writeUserField( key, FieldValue.increment( 1 ) );
	}

	/**
	 * Merges one field into the user document, then reads the document back into the user data
	 * list and sends OnUserDataLoaded. A failure, or nobody signed in, sends OnUserDataFailed with
	 * the reason and leaves the list as it was.
	 */
	private void writeUserField( String key, Object value )
	{
		final DocumentReference document = getUserDocument();
		if( document == null )
		{
			NativeBridge.callGameFunctionWithString( "OnUserDataFailed", "NOT_SIGNED_IN" );
			return;
		}

		final Map< String, Object > field = new HashMap<>();
		field.put( key, value );
		document.set( field, SetOptions.merge() ).addOnCompleteListener( written -> {
			if( !written.isSuccessful() )
			{
				NativeBridge.callGameFunctionWithString( "OnUserDataFailed", String.valueOf( written.getException().getMessage() ) );
				return;
			}

			document.get().addOnCompleteListener( read -> {
				if( !read.isSuccessful() )
				{
					NativeBridge.callGameFunctionWithString( "OnUserDataFailed", String.valueOf( read.getException().getMessage() ) );
					return;
				}

				_userData.clear();
				for( Map.Entry< String, Object > entry : new TreeMap<>( read.getResult().getData() ).entrySet() )
				{
					_userData.add( entry.getKey() + "\t" + entry.getValue() );
				}
				NativeBridge.callGameFunction( "OnUserDataLoaded" );
			} );
		} );
	}

	public void loadGamesCatalog()
	{
		loadGames( "games" );
	}

	public void loadGamesCatalogVersion2()
	{
		loadGames( "games_v2" );
	}

	/**
	 * Replaces the games list with the collection's documents in document id order and sends
	 * OnGamesCatalogLoaded. A failure sends OnGamesCatalogFailed and keeps the old list.
	 */
	private void loadGames( String collection )
	{
		FirebaseFirestore.getInstance().collection( collection ).get().addOnCompleteListener( task -> {
			if( !task.isSuccessful() )
			{
				NativeBridge.callGameFunctionWithString( "OnGamesCatalogFailed", String.valueOf( task.getException().getMessage() ) );
				return;
			}

			_gamesData.clear();
			for( DocumentSnapshot game : task.getResult().getDocuments() )
			{
				_gamesData.add( game.getId() + "\t" + new JSONObject( game.getData() ) );
			}
			NativeBridge.callGameFunction( "OnGamesCatalogLoaded" );
		} );
	}

	public int getUserDataCount()
	{
		return _userData.size();
	}

	/**
	 * A position outside the list gives "".
	 */
	public String getUserDataElement( int pos )
	{
		return pos >= 0 && pos < _userData.size() ? _userData.get( pos ) : "";
	}

	public int getGamesDataCount()
	{
		return _gamesData.size();
	}

	/**
	 * A position outside the list gives "".
	 */
	public String getGamesDataElement( int pos )
	{
		return pos >= 0 && pos < _gamesData.size() ? _gamesData.get( pos ) : "";
	}
}
