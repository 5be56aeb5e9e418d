package app.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// What the Facebook login asks for: the public profile (name, picture) and the friends who play.
public abstract class LoginConfig {
    /**
     * The list is unmodifiable, so callers cannot change it at runtime.
     */
    public static final List<String> facebookPermissions = Collections.unmodifiableList(Arrays.asList("public_profile", "user_friends"));
}
