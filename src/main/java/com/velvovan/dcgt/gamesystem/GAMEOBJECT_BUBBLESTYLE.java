package com.velvovan.dcgt.gamesystem;

/**
 * How a game object's bubble moves while it is shown. The first name keeps the callers' spelling.
 */
public enum GAMEOBJECT_BUBBLESTYLE {
	/** The bubble bobs up and down. */
	GANEOBJECT_BUBBLESTYLE_LOOPSHIFT,
	/** The bubble pulses in size. */
	GAMEOBJECT_BUBBLESTYLE_LOOPSCALE
}
