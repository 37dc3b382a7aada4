package com.velvovan.prettytemplate;

/** An entry of the consumable item time line: an item and the state of its effect. */
public class OperationItem {

	protected EFFECT_TYPE mOperation;
	protected PrettyConsumableItem mItem;

	public OperationItem(EFFECT_TYPE operation, PrettyConsumableItem item) {
		mOperation = operation;
		mItem = item;
	}

	public EFFECT_TYPE getOperation() { return mOperation; }
	public void setOperation(EFFECT_TYPE operation) { mOperation = operation; }
	public PrettyConsumableItem getItem() { return mItem; }
}
