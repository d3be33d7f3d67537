/*
 * Carries a password through a config fetch. A fetch error becomes an "error" validation result
 * with time 0, and a fetched config goes to the validator, which compares the password with its
 * hashes.
 */
package app.core;

import org.json.JSONObject;

class ValidationCallback implements DevModeValidator.ResponseListener {
    final DevModeValidator validator;
    final String id;
    /**
     * When set by validatePassword this is already trimmed and non-empty.
     */
    final String password;

    ValidationCallback(DevModeValidator validator, String id, String password) {
        this.validator = validator;
        this.id = id;
        this.password = password;
    }

    @Override
    public void onError(String reason) {
        DevModeValidator.notifyValidation(this.id, "error", 0L, reason);
    }

    @Override
    public void onConfig(JSONObject data) {
        DevModeValidator.forwardConfig(this.validator, this.id, this.password, data);
    }
}
