package com.ralverex.firebase;

/**
 * Gives the F2P price provider that NativeBridge's Firebase entry points use.
 */
public class FirebaseContracts
{
	public interface PriceProvider
	{
		String GetDatabaseMessageURL();

		int GetF2PPrice( String priceName );

		void LoadF2PDatabasePrices();

		void RequestDatabaseMessageInfoConnection();
	}

	private static final PriceProvider _instance = new FirebaseF2PPrices();

	public static PriceProvider getInstance()
	{
		return _instance;
	}
}
