/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.garvorio.base.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
