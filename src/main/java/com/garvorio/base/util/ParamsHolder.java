package com.garvorio.base.util;

public class ParamsHolder {
    // set when a function switch of type 1 turns the ads off
    public static boolean isAdvClose;
}
