/*
 * Keeps the base module's flags in one private SharedPreferences file: privacy consent, a
 * first-use flag per app version, the last declined update, and per-day reward counters. The
 * reward keys include the date, so each day starts from the defaults. Every write uses apply,
 * which saves in the background.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePreferrencUtils {
    private static SharePreferrencUtils instance;
    private Context context;
    private SharedPreferences sp;

    private SharePreferrencUtils(Context context) {
        // The static instance holds the application context rather than whatever context the
        // caller passed in.
        this.context = context.getApplicationContext();
        sp = context.getSharedPreferences("sltz_base", Context.MODE_PRIVATE);
    }

    /**
     * Not synchronized. The context from the first call sets up the instance, and later contexts
     * are ignored.
     */
    public static SharePreferrencUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferrencUtils(context);
        }
        return instance;
    }

    public boolean getIsPrivacyAccepted() {
        return sp.getBoolean("privacy_accepted", false);
    }

    public void setPrivacyAccepted() {
        sp.edit().putBoolean("privacy_accepted", true).apply();
    }

    public boolean getIsPrivacyLoginAccepted() {
        return sp.getBoolean("privacy_login_accepted", false);
    }

    public void setPrivacyLoginAccepted(boolean accepted) {
        sp.edit().putBoolean("privacy_login_accepted", accepted).apply();
    }

    public boolean getIsCurrentVersionFirstUse() {
        // The default is true, so a version never seen before reads as first use. The key includes
        // CommonUtil.getVersion, so a different value starts a fresh flag.
        return sp.getBoolean("first_use_" + CommonUtil.getVersion(context), true);
    }

    public void setCurrentVersionFirstUse(boolean firstUse) {
        sp.edit().putBoolean("first_use_" + CommonUtil.getVersion(context), firstUse).apply();
    }

    /**
     * "<versionCode>,<cancel time in millis>", or null.
     */
    public String getLastCancelUpdateInfo() {
        return sp.getString("cancel_update", null);
    }

    public void saveCancelUpdateInfo(String versionCode) {
        // Example: versionCode "25" saved when the clock reads 1000 ms is stored as "25,1000".
        sp.edit().putString("cancel_update", versionCode + "," + System.currentTimeMillis()).apply();
    }

    private String today() {
        // Formatted in the default time zone, so "today" changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public int getRewardFreeUsedCountToday() {
        return sp.getInt("reward_free_used_" + today(), 0);
    }

    public void saveRewardFreeUsedCountToday() {
        // Adds one to today's count. Keys from earlier days are left in the file untouched.
        sp.edit().putInt("reward_free_used_" + today(), getRewardFreeUsedCountToday() + 1).apply();
    }

    public boolean getRewardPlayedToday() {
        return sp.getBoolean("reward_played_" + today(), false);
    }

    public void saveRewardPlayedToday() {
        sp.edit().putBoolean("reward_played_" + today(), true).apply();
    }
}
