/*
 * Keeps one shared store for the user's uuid, email and role, writing and reading each value under
 * the "commonUserDataStorage" group through the putString and getString inherited from VizStorage.
 */
package ai.viz.notifier.demo.storage;

import ai.viz.notifier.common.settings.VizStorage;

import android.content.Context;

//Example Storage Class
public class VizUserPreferencesStorage extends VizStorage {

    private static VizUserPreferencesStorage instance;

    /**
     * Creates the instance lazily on the first call, so only the first caller's context reaches
     * the VizStorage constructor; later contexts are ignored.
     */
    public static VizUserPreferencesStorage getInstance(Context context) {
        if (instance == null) {
            instance = new VizUserPreferencesStorage(context);
        }

        return instance;
    }

    private VizUserPreferencesStorage(Context context) {
        super(context);
    }


    public void saveUUID(String uuid) {
        putString("commonUserDataStorage", "uuid", uuid, true);
    }

    public void saveEmail(String email) {
        putString("commonUserDataStorage", "email", email, true);
    }

    public void saveRole(String role) {
        putString("commonUserDataStorage", "role", role, true);
    }

    /**
     * Returns null when no uuid has been saved; the email and role getters below use the same null
     * default.
     */
    public String getUUID() {
        return getString("commonUserDataStorage", "uuid", null);
    }

    public String getEmail() {
        return getString("commonUserDataStorage", "email", null);
    }

    public String getRole() {
        return getString("commonUserDataStorage", "role", null);
    }

}
