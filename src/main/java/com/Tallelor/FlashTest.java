package com.Tallelor;

/**
 * Holds the log tag shared by the app's screens.
 */
public class FlashTest {
    public static final String TAG = "FlashTest";
}
