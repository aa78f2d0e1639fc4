package com.yl.lyxhl.utils;

import java.util.UUID;

public class SequenceTools {

	/**
	 * Uses only the high 64 bits of a random UUID, so the value can be negative and is not
	 * guaranteed unique.
	 */
	public static long getUUID(){
		UUID uuid = UUID.randomUUID();
		return uuid.getMostSignificantBits();
	}
	
}
