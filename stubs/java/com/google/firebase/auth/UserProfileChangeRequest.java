// Stand-in for Firebase Auth (not served here): a display-name change for updateProfile.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class UserProfileChangeRequest {

    /**
     * False when the builder never set a name, so updateProfile leaves the current one alone.
     */
    final boolean displayNameSet;
    final String displayName;

    private UserProfileChangeRequest(boolean displayNameSet, String displayName) {
        this.displayNameSet = displayNameSet;
        this.displayName = displayName;
    }

    public static class Builder {

        private boolean displayNameSet;
        private String displayName;

        public Builder setDisplayName(@Nullable String displayName) {
            this.displayNameSet = true;
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayNameSet, displayName);
        }
    }
}
