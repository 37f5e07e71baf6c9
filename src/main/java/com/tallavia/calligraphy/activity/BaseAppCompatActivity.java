/*
 * Carries the base module's activity class into this package unchanged.
 */
package com.tallavia.calligraphy.activity;

public class BaseAppCompatActivity extends com.garvorio.base.activity.BaseAppCompatActivity {
}
