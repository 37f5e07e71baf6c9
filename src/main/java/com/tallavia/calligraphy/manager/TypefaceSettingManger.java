/*
 * Keeps three TypefaceSetting objects, chosen by type 0, 1 and 2, in memory and stores each one as
 * JSON in the private typeface_setting preferences. All three are loaded once, when the singleton
 * is first built. Callers get the live objects from the getters, change them, and then call
 * saveSetting with the matching type to write that one back.
 */
package com.tallavia.calligraphy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.bean.TypefaceSetting;

public class TypefaceSettingManger {

    private Context context;
    private SharedPreferences settingShare;
    private static TypefaceSettingManger instance;
    private TypefaceSetting typfaceSetting;
    private TypefaceSetting writingTypfaceSetting;
    private TypefaceSetting freeWritingTypfaceSetting;

    private TypefaceSettingManger(Context context) {
        this.context = context;
        settingShare = context.getSharedPreferences("typeface_setting", Context.MODE_PRIVATE);
        loadSetting();
    }

    /**
     * The first Context passed is kept for the life of the instance, and any later Context is
     * ignored.
     */
    public static TypefaceSettingManger getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceSettingManger(context);
        }
        return instance;
    }

    /**
     * Type 0 writes zitie_setting, type 1 writes writing_setting and type 2 writes
     * free_writing_setting; any other value writes nothing. commit writes synchronously on the
     * calling thread.
     */
    public void saveSetting(int type) {
        if (type == 0) {
            settingShare.edit().putString("zitie_setting", new Gson().toJson(typfaceSetting)).commit();
        } else if (type == 1) {
            settingShare.edit().putString("writing_setting", new Gson().toJson(writingTypfaceSetting)).commit();
        } else if (type == 2) {
            settingShare.edit().putString("free_writing_setting", new Gson().toJson(freeWritingTypfaceSetting)).commit();
        }
    }

    private void loadSetting() {

        // A missing key gives null and an empty string is skipped, so both fall through to the
        // default below. The same steps repeat for each of the three types.
        String jsonStr = settingShare.getString("zitie_setting", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            typfaceSetting = new Gson().fromJson(jsonStr, TypefaceSetting.class);
        }
        // This also covers Gson returning null for the JSON text "null". Each default carries its
        // type number and a font file in the download directory; for example, with no saved
        // zitie_setting, type 0 gets FONT_DOWNLOAD_DIR + "/default_wuyushengxingkai.ttf".
        if (typfaceSetting == null) {
            typfaceSetting = new TypefaceSetting(0);
            typfaceSetting.setFontFilePath(MyApplication.FONT_DOWNLOAD_DIR + "/default_wuyushengxingkai.ttf");
        }

        jsonStr = settingShare.getString("writing_setting", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            writingTypfaceSetting = new Gson().fromJson(jsonStr, TypefaceSetting.class);
        }
        if (writingTypfaceSetting == null) {
            writingTypfaceSetting = new TypefaceSetting(1);
            writingTypfaceSetting.setFontFilePath(MyApplication.FONT_DOWNLOAD_DIR + "/default_wuyushengxingkai.ttf");
        }

        jsonStr = settingShare.getString("free_writing_setting", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            freeWritingTypfaceSetting = new Gson().fromJson(jsonStr, TypefaceSetting.class);
        }
        if (freeWritingTypfaceSetting == null) {
            freeWritingTypfaceSetting = new TypefaceSetting(2);
            freeWritingTypfaceSetting.setFontFilePath(MyApplication.FONT_DOWNLOAD_DIR + "/default_wuyushengxingkai.ttf");
        }
    }

    public TypefaceSetting getTypfaceSetting() {
        return typfaceSetting;
    }

    public TypefaceSetting getWritingTypfaceSetting() {
        return writingTypfaceSetting;
    }

    public TypefaceSetting getFreeWritingTypfaceSetting() {
        return freeWritingTypfaceSetting;
    }
}
