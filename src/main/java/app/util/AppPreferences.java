/*
 * Stores the user's name, image, email, id, phone, verified flag and an image filter choice as
 * key-value pairs in the private "appname_prefs" SharedPreferences file. A constructor call stores
 * a Context in a static field, and every static getter and setter reads it, so calling any of them
 * before an instance has been constructed throws NullPointerException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {


    /**
     * Shared by all instances; each new construction replaces it for every later call.
     */
    public static Context context;

    public AppPreferences(Context context) {
        AppPreferences.context = context;
    }

    public static String getUserName() {
        SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
                Context.MODE_PRIVATE);
        // Returns an empty string when the key has never been written, as the other string getters
        // do except getImageFilter.
        return prefs.getString("USERNAME", "");
    }

    public static void setUserName(String userName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("USERNAME", userName);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        e.apply();
    }

    public static String getUserImage() {
        SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
                Context.MODE_PRIVATE);
        return prefs.getString("USERIMAGE", "");
    }

    public static void setUserImage(String userImage) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("USERIMAGE", userImage);
        e.apply();
    }

    public static String getUserEmail() {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        return prefs.getString("USEREMAIL", "");
    }

    public static void setUserEmail(String email) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("USEREMAIL", email);
        e.apply();
    }

    public static String getUserId() {
        SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
                Context.MODE_PRIVATE);
        return prefs.getString("USERID", "");
    }

    /**
     * Whatever its parameter name, the value is stored under USERID and read back by getUserId.
     */
    public static void setUserId(String userName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("USERID", userName);
        e.apply();
    }


    public static Boolean getVerified() {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        // Returns false when nothing has been stored.
        return prefs.getBoolean("VERIFIED", false);
    }

    public static void setVerified(Boolean verified) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // putBoolean takes a primitive, so passing null for verified throws NullPointerException
        // on unboxing.
        edit.putBoolean("VERIFIED", verified);
        edit.apply();
    }


    public static void setUserPhone(String phone) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("USERPHONE", phone);
        e.apply();
    }


    public static String getImageFilter() {
        SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
                Context.MODE_PRIVATE);
        // Defaults to "Trending" until setImageFilter stores another value.
        return prefs.getString("IMAGEFILTER", "Trending");
    }

    public static void setImageFilter(String imageFilter) {
        SharedPreferences prefs = context.getSharedPreferences(
                "appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("IMAGEFILTER", imageFilter);
        e.apply();
    }



}
