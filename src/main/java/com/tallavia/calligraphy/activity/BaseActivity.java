/*
 * Empty subclass of the platform Activity that adds no behaviour.
 */
package com.tallavia.calligraphy.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
