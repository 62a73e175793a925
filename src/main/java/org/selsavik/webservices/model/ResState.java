/*
 * Holds a resource's state as bit flags. REMOVED, CHANGED and MOVED are separate bits that can be
 * combined, and a value of zero means OK.
 */
package org.selsavik.webservices.model;

public class ResState {

	public static final int REMOVED = 1;

	public static final int CHANGED = 2;

	public static final int MOVED = 4;

	int flags;

	public ResState(int state) {
		flags = state;
	}

	public ResState() {
		flags = 0;
	}

	boolean isOK() {
		if (flags == 0) return true;
		return false;
	}

	boolean isRemoved() {
		if ((flags & REMOVED) != 0) return true;
		return false;
	}
	
	boolean isChanged() {
		if ((flags & CHANGED) != 0) return true;
		return false;
	}

	boolean isMoved() {
		if ((flags & MOVED) != 0) return true;
		return false;
	}

	void setFlags(int f) {
		flags = f;
	}
	
	public void setChanged(boolean b) {
		// Clears the CHANGED bit first, so false resets it and true sets it, and the other bits
		// stay as they are. For example, flags 5 (REMOVED and MOVED) with true gives 5 & ~2 = 5,
		// then 5 | 2 = 7.
		flags = flags & (~CHANGED);
		if (b) flags = flags | CHANGED;
	}

	public void setRemoved(boolean b) {
		flags = flags & (~REMOVED);
		if (b) flags = flags | REMOVED;
	}
	
	
}
