package com.veltatix.example;

import com.veltatix.libbase.BaseApplication;

/**
 * The host application that starts the module.
 */
public class App extends BaseApplication {
}
