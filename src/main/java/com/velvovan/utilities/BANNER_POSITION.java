/*
 * The two edges, top and bottom, a banner can be placed at.
 */
package com.velvovan.utilities;

public enum BANNER_POSITION {
	TOP, BOTTOM
}
