package com.velvovan.dcgt.stage;

/**
 * Store view of a store-view stage (StageDNA isStoreView), the stage's UpgradeView. While a skin
 * detail (the inventory or the price view) is open, shopState is SHOP_RESKIN_DETAIL and the Back
 * key cancels that detail first.
 */
public class CCStageUpgradeView extends CCStageView {
	public SHOP_STATE shopState = SHOP_STATE.SHOP_MAIN;
	public SkinDetailView mSkinDetailInventoryView;
	public SkinDetailView mSkinDetailPriceView;

	public class SkinDetailView extends CCStageView {
		/**
		 * Closes this detail; with no detail left open the store is back on its main view.
		 */
		public void cancelOnClick() {
			hideView();
			if (mSkinDetailInventoryView == this)
				mSkinDetailInventoryView = null;
			if (mSkinDetailPriceView == this)
				mSkinDetailPriceView = null;
			if (mSkinDetailInventoryView == null && mSkinDetailPriceView == null)
				shopState = SHOP_STATE.SHOP_MAIN;
		}
	}
}
