package store;

/**
 * What the game's shop can show of a store price: its font has printable ASCII only, so a
 * localized price with another sign (a currency symbol such as the euro's, a narrow space) is
 * replaced by the caller with "currency code and amount".
 */
public class PriceFormat {
    public static boolean isValid(String price) {
        if (price.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c < ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }

    /** Drops what the shop can't show and runs of spaces, e.g. " USD  1.99" gives "USD 1.99". */
    public static String normalize(String price) {
        return price.replaceAll("[^ -~]", "").trim().replaceAll(" +", " ");
    }
}
