package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stand-in for the appC ad SDK's agreement dialog helper: it owns no dialog ids.
 */
public class AgreementDialogHelper {
	public AgreementDialogHelper(Activity activity) {
	}

	public boolean isAgreementDialogID(int id) {
		return false;
	}

	public Dialog alterOnCreateDialog(int id) {
		return null;
	}
}
