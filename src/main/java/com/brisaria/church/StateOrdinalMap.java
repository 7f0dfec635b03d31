/*
 * Holds a lookup array indexed by each PlayerConfig constant minus one, giving THIRD, SECOND and
 * FIRST the values 1, 2 and 3, while all other slots keep 0.
 */
package com.brisaria.church;

final class StateOrdinalMap {

	static final int[] stateMap = new int[PlayerConfig.THIRD];

	static {
		try {
			stateMap[PlayerConfig.THIRD - 1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			stateMap[PlayerConfig.SECOND - 1] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			stateMap[PlayerConfig.FIRST - 1] = 3;
		} catch (NoSuchFieldError e) {
		}
	}

}
