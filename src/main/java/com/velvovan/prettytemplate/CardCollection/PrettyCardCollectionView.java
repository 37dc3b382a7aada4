package com.velvovan.prettytemplate.CardCollection;

import com.velvovan.dcgt.stage.CCStageView;

/**
 * Overlay of the card collection, opened from the menu's card button.
 */
public class PrettyCardCollectionView extends CCStageView {
	public PrettyCardCollectionView() {
	}
}
