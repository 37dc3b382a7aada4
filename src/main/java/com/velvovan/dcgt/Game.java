package com.velvovan.dcgt;

/**
 * Base of a game's own settings class; the prefixes and point names it sets are the GameSetting
 * statics.
 */
public class Game extends GameSetting {
	public Game() {
	}
}
