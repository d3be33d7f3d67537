// Stand-in for Firebase Authentication's OAuth provider (Google, Apple, Facebook sign-in; see
// FirebaseAuth): names the provider only.
package com.google.firebase.auth;

public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
