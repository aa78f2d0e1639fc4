/*
 * Returns the high 64 bits of a random UUID as a long.
 */
package com.yl.lyxhl.utils;

import java.util.UUID;

public class SequenceTools {

	public static long getUUID(){
		UUID uuid = UUID.randomUUID();
		return uuid.getMostSignificantBits();
	}
	
}
