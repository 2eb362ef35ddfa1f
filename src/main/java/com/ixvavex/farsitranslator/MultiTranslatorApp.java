package com.ixvavex.farsitranslator;

import app.speech.BackgroundLoader;

import kotlin.concurrent.ThreadsKt;

import android.app.Application;
import android.content.SharedPreferences;

import ui.ThemeMode;

/**
 * Application class that applies the saved night mode at startup and starts
 * a background task.
 */
public final class MultiTranslatorApp extends Application {

    @Override
    public final void onCreate() {
        // Base setup has to run before any override logic.
        super.onCreate();
        // Apply the saved night mode before any activity is created.
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // A missing setting reads as -1 and is passed on unchanged.
        int nightMode = preferences.getInt("night_mode", -1);
        // Set here so the first activity already starts in the saved mode.
        ThemeMode.setNightMode(nightMode);

        // Run the loader on its own thread.
        ThreadsKt.thread(true, false, null, null, -1, new BackgroundLoader(0, this));
    }
}
