/*
 * Payment adapter that hands every pay request, together with the activity given at construction,
 * to the GuangKaSDK singleton.
 */
package com.dorvaza.sdk.guangka_fengqu;

import android.support.v4.app.FragmentActivity;

import com.rennotix.sdk.IPay;
import com.rennotix.sdk.PayParams;

public class GuangKaPay implements IPay {

	private FragmentActivity context;

	public GuangKaPay(FragmentActivity activity) {
		this.context = activity;
	}
	
	@Override
	public void pay(PayParams data) {
		GuangKaSDK.getInstance().pay(context, data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Answers true for any name, whereas GuangKaUser checks a fixed list.
		return true;
	}

}
