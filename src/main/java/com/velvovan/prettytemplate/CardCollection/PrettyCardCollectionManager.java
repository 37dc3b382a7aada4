package com.velvovan.prettytemplate.CardCollection;

/**
 * Holder of the card collection; only its release is used.
 */
public class PrettyCardCollectionManager {
	private static PrettyCardCollectionManager sharedManager;

	public static PrettyCardCollectionManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new PrettyCardCollectionManager();
		return sharedManager;
	}

	public static void releaseManager() {
		sharedManager = null;
	}
}
