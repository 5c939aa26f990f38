/*
 * Mutable record of one window's number, title, owner, bounds, layer and on-screen flag.
 */
package com.braledex.cocoa4java;

public class WindowInfo {

	public int windowNumber;
	public String title;
	public String ownerName;
	public int ownerPID;
	public int x, y;
	public int width, height;
	public int windowLayer;
	public boolean isOnScreen;
	
}
