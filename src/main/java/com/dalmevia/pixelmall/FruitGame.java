/*
 * Game subclass that takes the profile-name limit from FruitGameSetting and sets the class and
 * layout prefixes and the singular and plural names for game points.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.Game;

public class FruitGame extends Game
{
    public final int PROFILE_NAME_LENGTH;
    
    public FruitGame()
    {
    	PROFILE_NAME_LENGTH = FruitGameSetting.PROFILE_NAME_LENGTH;
    	CLASS_PREFIX = "com.dalmevia.pixelmall.Fruit";
    	LAYOUT_PREFIX = "fruit";
        
        GAMEPOINT_SINGULARNAME = "Pixel Coin";
        GAMEPOINT_PLURALNAME = "Pixel Coins";

    }

}
