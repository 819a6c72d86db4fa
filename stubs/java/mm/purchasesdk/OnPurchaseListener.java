/*
 * Stand-in for the China Mobile MM billing SDK, which no registry serves: the listener that
 * Purchase answers.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	public void onBeforeApply();

	public void onAfterApply();

	public void onBeforeDownload();

	public void onAfterDownload();

	public void onInitFinish(String code);

	public void onBillingFinish(String code, HashMap<String, Object> result);

	public void onQueryFinish(String code, HashMap<String, Object> result);

	public void onUnsubscribeFinish(String code);
}
