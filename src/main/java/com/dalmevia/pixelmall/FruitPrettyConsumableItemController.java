/*
 * Each frame, switches back to the stage's own looping background music once no effect on the item
 * timeline is active and one of the three consumable tracks is still playing, then runs the base
 * timeline update and refreshes the three boost buttons on the top menu bar.
 */
package com.dalmevia.pixelmall;

import com.velvovan.prettytemplate.EFFECT_TYPE;
import com.velvovan.prettytemplate.OperationItem;
import com.velvovan.prettytemplate.PrettyConsumableItemController;
import com.velvovan.sound.SoundEngine;

public class FruitPrettyConsumableItemController extends PrettyConsumableItemController {

	@Override
	public void update(float dt) {

		boolean gotActiveEffect = false;

		//Change music to normal when item count down
		for (int i=0; i<mItemTimeLine.size(); i++){
			OperationItem tOpItem = mItemTimeLine.elementAt(i);
			if (tOpItem.getOperation() == EFFECT_TYPE.EFFECT_ACTIVE) gotActiveEffect = true;
			// The loop stops at the first active effect, since one is enough to keep the
			// consumable music playing.
			if (gotActiveEffect == true) break;
		}
		if (!gotActiveEffect && (SoundEngine.sharedManager().getCurrentBGM().equals("PixelMall_Consumables_Speed_v1.ogg")
				|| SoundEngine.sharedManager().getCurrentBGM().equals("PixelMall_Consumables_Wildcard_v1.ogg")
				|| SoundEngine.sharedManager().getCurrentBGM().equals("PixelMall_Consumables_Money_v1.ogg"))){
			SoundEngine.sharedManager().playMusicTrack(mStage.getBGM());
			SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
	        SoundEngine.sharedManager().setMusicTrackLoop(true);
		}
		super.update(dt);

		// The cast needs the stage's top menu bar to be a FruitCCStageMenuBar, otherwise it throws
		// ClassCastException.
		FruitCCStageMenuBar tTopMenuBar = (FruitCCStageMenuBar) mStage.topMenuBar;
		tTopMenuBar.mStaffBoostBtn.update();
		tTopMenuBar.mWildCardBtn.update();
		tTopMenuBar.mSpawnBoostBtn.update();
	}

	@Override
	public void cleanUp() { }
}
