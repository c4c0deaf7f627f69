/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * onCreate has run.
 */
package com.mivorio.dev733677.app863324;

import android.app.Application;

public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	/** The running application. */
	public static MivorioApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
