/*
 * Names a change as going up or down; only these two values exist.
 */
package com.velvovan.dcgt;

public enum CHANGE_STYLE {
	CHANGE_STYLE_UP,
	CHANGE_STYLE_DOWN
}
