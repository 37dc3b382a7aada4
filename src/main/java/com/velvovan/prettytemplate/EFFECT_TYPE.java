/*
 * A time-line entry's effect state, active until its item's time ends.
 */
package com.velvovan.prettytemplate;

public enum EFFECT_TYPE {
	EFFECT_ACTIVE,
	EFFECT_INACTIVE
}
