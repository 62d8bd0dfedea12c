/*
 * An abstract Application that requires subclasses to supply a package name.
 */
package com.garnolia.jframework.base;

import android.app.Application;

/**
 * 应用的 Application 基类，子类给出自己的包名。
 */
public abstract class CommonApplication extends Application {

    protected abstract String yourPackageName();
}
