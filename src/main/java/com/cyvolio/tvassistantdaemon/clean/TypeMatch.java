/*
 * Immutable pair of a detected file type code and its matching suffix.
 */
package com.cyvolio.tvassistantdaemon.clean;

public class TypeMatch {

	public final int type;
	
	public final String suffix;
	
	TypeMatch(int type, String suffix) {
		this.type = type;
		this.suffix = suffix;
	}
	
}
