/*
 * Tells whether ads stay hidden for this install: the global ad-close flag must be set and the
 * channel must match.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;

public class AdvConfigUtil {
    /**
     * Matches either the "tencent" or the "ali" channel name.
     */
    public static boolean isTencentAndAdvClose(Context context){
        return ParamsHolder.isAdvClose && ("tencent".equals(CommonUtil.getUmengChanel(context)) || "ali".equals(CommonUtil.getUmengChanel(context)));
    }

    public static boolean isHuaweiAndAdvClose(Context context){
        return ParamsHolder.isAdvClose && "huawei".equals(CommonUtil.getUmengChanel(context));
    }
}
