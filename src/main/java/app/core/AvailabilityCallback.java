/*
 * Turns the outcome of a developer-mode config fetch into an availability report for the game. The
 * report is tagged with the caller's callback id and sent through the validator's static notify
 * helper.
 */
package app.core;

import org.json.JSONObject;

class AvailabilityCallback implements DevModeValidator.ResponseListener {
    final DevModeValidator validator;
    final String id;

    AvailabilityCallback(DevModeValidator validator, String id) {
        this.validator = validator;
        this.id = id;
    }

    @Override
    public void onError(String reason) {
        DevModeValidator.notifyAvailability(this.id, "unavailable", reason);
    }

    @Override
    public void onConfig(JSONObject data) {
        // A null error means the config is enabled and has at least one hash; any other error code
        // is passed on as the reason.
        String error = DevModeValidator.getConfigError(this.validator, data);
        if (error == null) {
            DevModeValidator.notifyAvailability(this.id, "available", "AVAILABLE");
        } else {
            DevModeValidator.notifyAvailability(this.id, "unavailable", error);
        }
    }
}
