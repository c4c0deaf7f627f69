/*
 * Stand-in for the ad network's settings: the ad types the app asks for.
 */
package com.mivorio.dev733677.app863324;

public class AdConfig
{
	public enum AdType
	{
		BANNER
	}
}
