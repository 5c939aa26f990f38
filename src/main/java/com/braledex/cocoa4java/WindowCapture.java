/*
 * Native methods list a process's windows and return one window's snapshot bytes in an
 * IMAGE_FORMAT code.
 */
package com.braledex.cocoa4java;

public class WindowCapture {
	
	public static final int IMAGE_FORMAT_PNG	= 1;
	public static final int IMAGE_FORMAT_JPEG	= 2;
	public static final int IMAGE_FORMAT_TIFF	= 3;
	
	public static native WindowInfo[] findWindowsForPID(int pid);
	public static native byte[] getWindowSnapshotData(int windowId, int format);

}
