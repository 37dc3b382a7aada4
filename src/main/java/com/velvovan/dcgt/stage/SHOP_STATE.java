package com.velvovan.dcgt.stage;

/**
 * What the store view of a store-view stage (StageDNA isStoreView) is showing.
 */
public enum SHOP_STATE {
	SHOP_MAIN,
	SHOP_RESKIN_DETAIL
}
