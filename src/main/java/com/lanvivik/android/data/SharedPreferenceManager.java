/*
 * Persists the signed-in user across launches in private SharedPreferences. A shared "Big_User"
 * file records which username is current. A per-user file named "User_" plus that username holds
 * the auth token, the user as Gson JSON, and a tags flag. Readers look up the current name first
 * and then open that user's file, so the name must be written before the per-user data can be
 * found. Saving and restoring also register the user id on the AVInstallation push record, and
 * post App bus events that UserManager's subscriber methods store as its in-memory user and token.
 */
package com.lanvivik.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.lanvivik.android.App;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.chat.AVIMManager;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.TokenChangedEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.auth.MainActivity;

public class SharedPreferenceManager {

    public static String getCurrentUserName(Context context){
        final SharedPreferences meta_sp = context.getSharedPreferences("Big_User",
                Context.MODE_PRIVATE);
        return meta_sp.getString("Current_User_Name", "");
    }

    public static void setCurrentUserName(Context context, User user) {
        final SharedPreferences meta_sp = context.getSharedPreferences("Big_User",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor meta_editor = meta_sp.edit();
        meta_editor.putString("Current_User_Name", user.username);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reading the name right after this call already sees it.
        meta_editor.apply();
    }

    /**
     * Restores a saved session. Only when both the token and the model JSON are present does it
     * register the push user id, post TokenChangedEvent and then CurrentUserLoadedEvent, and
     * return true. A model without a token returns false and posts nothing.
     */
    public static boolean checkUserExists(Context context) {
        boolean result = false;
        final String username = getCurrentUserName(context);
        final String user_sp_key = "User_{name}".replace(
                "{name}", username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        final String token = user_sp.getString("token", null);
        final String json_str = user_sp.getString("model", null);
        if (token != null && json_str != null) {
            final Gson gson = new Gson();
            final User user = gson.fromJson(json_str, User.class);
            setPushServiceUserId(user.id);
            App.getInstance().postEvent(new TokenChangedEvent(token));
            App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
            result = true;
        }
        return result;
    }

    /**
     * Unlike checkUserExists, this needs only the model and posts nothing; it returns null when no
     * model is stored.
     */
    public static User getCurrentUserFromSharedPreference(Context context) {
        User user = null;
        final String username = getCurrentUserName(context);
        final String user_sp_key = "User_{name}".replace(
                "{name}", username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        final String json_str = user_sp.getString("model", null);
        if (json_str != null) {
            final Gson gson = new Gson();
            user = gson.fromJson(json_str, User.class);
        }
        return user;
    }

    public static String getTokenFromSharedPreference(Context context) {
        final String username = getCurrentUserName(context);
        final String user_sp_key = "User_{name}".replace(
                "{name}", username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        return user_sp.getString("token", null);
    }

    /**
     * Saves whatever user UserManager currently holds, so setCurrentUser must come first; a null
     * user fails in the overload when it reads user.username.
     */
    public static void saveCurrentUserToSharedPreference(Context context) {
        final User user = UserManager.getInstance().getCurrentUser();
        saveCurrentUserToSharedPreference(context, user);
        // Every sign-in ends here; as on a restore, the loaded user opens the IM session.
        App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
    }

    /**
     * The token is not a parameter: it is read from UserManager. setToken or a TokenChangedEvent
     * must come before this call, or a null token is written in place of the one checkUserExists
     * requires.
     */
    public static void saveCurrentUserToSharedPreference(Context context, User user) {
        setCurrentUserName(context, user);
        setPushServiceUserId(user.id);

        final Gson gson = new Gson();
        final String json_str = gson.toJson(user);
        final String token = UserManager.getInstance().getToken();
        final String user_sp_key = "User_{name}".replace(
                "{name}", user.username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor user_editor = user_sp.edit();
        user_editor.putString("token", token);
        user_editor.putString("model", json_str);
        user_editor.apply();
    }

    /**
     * Tears down the session in order: the per-user token and model, found through the stored
     * name, then the name itself, then UserManager's in-memory user and token, then the IM client
     * session. The have_shown_tags flag stays in the user's file.
     */
    public static void clearCurrentUserFromSharedPreference(Context context) {
        final SharedPreferences meta_sp = context.getSharedPreferences("Big_User",
                Context.MODE_PRIVATE);
        final String username = meta_sp.getString("Current_User_Name", "");
        clearUserFromSharedPreference(context, username);

        SharedPreferences.Editor meta_editor = meta_sp.edit();
        meta_editor.remove("Current_User_Name");
        meta_editor.apply();

        UserManager.getInstance().clearCurrentUser();
        UserManager.getInstance().clearToken();
        AVIMManager.getInstance().closeClientSession(null);
    }

    public static void clearUserFromSharedPreference(Context context, String username) {
        final String user_sp_key = "User_{name}".replace(
                "{name}", username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor user_editor = user_sp.edit();
        user_editor.remove("token");
        user_editor.remove("model");
        user_editor.apply();
    }

    /**
     * Stores the numeric user id under "userObjectId" on this device's installation and saves it
     * in the background. The callback only logs the outcome, so a failed save is not retried here.
     */
    private static void setPushServiceUserId(int userId) {
        AVInstallation avInstallation = AVInstallation.getCurrentInstallation();
        avInstallation.put("userObjectId", userId);
        avInstallation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.e(MainActivity.LOGGER, "Send successfully.");
                    Log.e(MainActivity.LOGGER, AVInstallation.getCurrentInstallation() + "保存成功");
                } else {
                    Log.e(MainActivity.LOGGER, "register leancloud fails.");
                }
            }
        });
    }

    /**
     * Keyed by the passed user's username rather than the stored current name. It defaults to
     * false and survives clearUserFromSharedPreference, which removes only the token and model.
     */
    public static boolean getHaveShownTags(Context context, User user) {
        final String user_sp_key = "User_{name}".replace(
                "{name}", user.username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        return user_sp.getBoolean("have_shown_tags", false);
    }

    public static void setHaveShownTags(Context context, User user, boolean haveShownTags) {
        final String user_sp_key = "User_{name}".replace(
                "{name}", user.username);
        final SharedPreferences user_sp = context.getSharedPreferences(user_sp_key,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor user_editor = user_sp.edit();
        user_editor.putBoolean("have_shown_tags", haveShownTags);
        user_editor.apply();
    }

}
