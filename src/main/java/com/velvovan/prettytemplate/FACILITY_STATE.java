/*
 * The three states of a facility, in declaration order.
 */
package com.velvovan.prettytemplate;

public enum FACILITY_STATE {
	FACILITY_AVAILABLE,
	FACILITY_SERVING,
	FACILITY_SHOWING_UPGRADE
}
