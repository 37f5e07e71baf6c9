// Stand-in for the Tencent QQ open SDK's error report (the stand-in never fails).
package com.tencent.tauth;

public class UiError {
}
