/*
 * Sends game analytics events to Firebase Analytics and writes a readable copy of each one to the
 * log. Each reporting method gets the FirebaseAnalytics instance from the application context,
 * fills a Bundle, logs the event, then passes the same values as a map of strings to logReport.
 * logEvent and logPurchase also forward to a delegate when one is set. getConfigValue builds a map
 * of the default Firebase app's options on its first call and reuses it afterwards.
 */
package com.ralverex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ralverex.FriendsApplication;
import com.ralverex.AnalyticsService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import util.Utils;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsManager implements AnalyticsService
{
	private Context context;
	private Map config;
	private final Logger log = Logger.create( "FirebaseAnalyticsManager" );

	private AnalyticsService delegate;

	/**
	 * Runs the application's own initialization step, which init calls after it stores the
	 * context.
	 */
	private void ensureInitialized()
	{
		FriendsApplication.ensureInitialized();
	}

	/**
	 * Joins params as "key = value" pairs separated by "; " and wrapped in brackets, in the map's
	 * iteration order. For example, event "ev" with {a=1, b=2} logs "ReportEventGeneric: ev [a =
	 * 1; b = 2]", while a null or empty map logs only the event name. Keys and values are cast to
	 * String, so a map holding other types throws ClassCastException.
	 */
	private void logReport( String eventName, Map params )
	{
		StringBuilder str = new StringBuilder();
		if ( params != null )
		{
			for ( Object rawKey : params.keySet() )
			{
				String key = (String)rawKey;
				String value = (String)params.get( key );
				if ( str.length() > 0 )
				{
					str.append( "; " );
				}
				str.append( String.format( "%s = %s", key, value ) );
			}
		}
		if ( str.length() > 0 )
		{
			str = new StringBuilder( " [" + str + "]" );
		}
		log.info( "ReportEventGeneric: " + eventName + str );
	}

	@Override
	public void earnVirtualCurrency( int value, String place )
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( FriendsApplication.getContext() );

		// The amount goes into the Bundle as an int, but into the log map as a string, because
		// logReport casts every value to String.
		Bundle params = new Bundle();
		params.putString( FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "RUBIES" );
		params.putInt(FirebaseAnalytics.Param.VALUE, value );
		params.putString("from", place );

		mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params );

		logReport( FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY,
			Utils
				.mapBuilder()
				.put( FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "RUBIES" )
				.put( FirebaseAnalytics.Param.VALUE, String.valueOf( value ) )
				.put( "from", place )
				.build()
		);
	}

	@Override
	public void init( Context context )
	{
		this.context = context;
		FirebaseAnalytics.getInstance( context );

		ensureInitialized();
	}

	/**
	 * Each map entry becomes a string in the Bundle, so callers must pass String keys and values.
	 */
	@Override
	public void logEvent( String event, Map params, boolean noDelegate )
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( FriendsApplication.getContext() );
		Bundle bundle = new Bundle();
		if ( params != null )
		{
			for ( Object rawKey : params.keySet() )
			{
				String key = (String)rawKey;
				String value = (String)params.get( key );
				bundle.putString( key, value );
			}
		}

		// Replace separators with '_' and cut the event name to 40 characters
		event = event.replace( ' ', '_' ).replace( '.', '_' ).replace( ';', '_' ).replace( ':', '_' );
		// Example: "level.up: done" becomes "level_up__done". Any name longer than 40 characters
		// keeps only its first 40.
		if ( event.length() > 40 )
		{
			event = event.substring( 0, 40 );
		}

		mFirebaseAnalytics.logEvent( event, bundle );

		// The log line and the delegate both receive the sanitized name, but the original params
		// map.
		logReport( event, params );

		if ( delegate != null )
		{
			delegate.logEvent( event, params, false );
		}
	}

	@Override
	public String getConfigValue( String name )
	{
		// The map is built only once, from the default FirebaseApp's options, and is then cached
		// in config for later lookups.
		if ( config == null )
		{
			final FirebaseOptions options = FirebaseApp.getInstance().getOptions();

			config = new HashMap()
			{{
					put( "APIKey", options.getApiKey() );
					put( "bundleID", options.getApplicationId() );
					put( "trackingID", options.getGaTrackingId() );
					put( "GCMSenderID", options.getGcmSenderId() );
					put( "projectID", options.getProjectId() );
					put( "databaseURL", options.getDatabaseUrl() );
					put( "storageBucket", options.getStorageBucket() );
				}
			};
		}

		String result = (String)config.get( name );
		// Both an unknown name and an option whose value is null return "".
		if ( result == null )
		{
			return "";
		}
		return result;
	}

	@Override
	public void spendVirtualCurrency( int value, String name )
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( FriendsApplication.getContext() );

		// Same shape as earnVirtualCurrency, except the place is recorded under "scene_name".
		Bundle params = new Bundle();
		params.putString( FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "RUBIES" );
		params.putInt(FirebaseAnalytics.Param.VALUE, value );
		params.putString("scene_name", name );

		mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params );

		logReport( FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,
			Utils
				.mapBuilder()
				.put( FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "RUBIES" )
				.put( FirebaseAnalytics.Param.VALUE, String.valueOf( value ) )
				.put( "scene_name", name )
				.build()
		);
	}

	@Override
	public void logPurchase( String itemName, String currency, Double price )
	{
		// When purchase reporting is off, nothing goes to Firebase or the log, but the delegate
		// below is still called.
		if ( FriendsApplication.getInstance().isPurchaseReportingEnabled() )
		{
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( FriendsApplication.getContext() );

			Bundle params = new Bundle();
			Bundle item = new Bundle();
			item.putString( FirebaseAnalytics.Param.ITEM_NAME, itemName );
			// The single item is sent as a one-element Bundle array under ITEMS. The log copy
			// shows it through the Bundle's toString inside brackets.
			params.putParcelableArray( FirebaseAnalytics.Param.ITEMS, new Bundle[]{ item } );
			params.putString( FirebaseAnalytics.Param.CURRENCY, currency );
			// putDouble unboxes price, so a null price throws NullPointerException before anything
			// is logged.
			params.putDouble( FirebaseAnalytics.Param.VALUE, price );

			mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.PURCHASE, params );

			logReport( FirebaseAnalytics.Event.PURCHASE,
				Utils
					.mapBuilder()
					.put( FirebaseAnalytics.Param.ITEMS, "[" + item + "]" )
					.put( FirebaseAnalytics.Param.CURRENCY, currency )
					.put( FirebaseAnalytics.Param.VALUE, String.valueOf( price ) )
					.build()
			);
		}

		if ( delegate != null )
		{
			delegate.logPurchase( itemName, currency, price );
		}
	}
}
