/*
 * Activity that fills its window with a plain LinearLayout holding two buttons, each of which
 * launches FloatContents, and that hands dialog creation for agreement dialog IDs to an
 * AgreementDialogHelper created in onCreate.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AppCTest extends FragmentActivity {
	LinearLayout linearLayout;
	/**
	 * Null until onCreate runs, and onCreateDialog uses it without a check, so dialogs can only be
	 * requested after onCreate.
	 */
	private AgreementDialogHelper agHelper = null;
	private Button button_option=null;
	private Button button_option2=null;
    /**
     * Built once in onCreate and reused by every click of button_option2.
     */
    private Intent it = null;
    private Context mContext = null;
    
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		// Only IDs the helper recognises get a dialog from it; every other ID yields null.
		if (agHelper.isAgreementDialogID(id)) {
			dialog = agHelper.alterOnCreateDialog(id);
		} else {
			dialog = null;
		}
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 契約情報初期化
		agHelper = new AgreementDialogHelper(this);		
		mContext = this;
		
		LinearLayout ll = new LinearLayout(this);
		setContentView(ll);
		mContext = this;
        it = new Intent(this, FloatContents.class);
		button_option2 = new Button(this);
		button_option2.setText("ダイアログ起動");
        button_option2.setOnClickListener(new Button.OnClickListener(){
        
           @Override
            public void onClick(View v) {
        	   mContext.startActivity(it);
            }
            
        });
		button_option = new Button(this);
		button_option.setText("Float Contents スタート！");
        button_option.setOnClickListener(new Button.OnClickListener(){
        
           @Override
            public void onClick(View v) {
    			// This local shadows the field, so this button builds a fresh Intent on each
    			// click.
    			final Intent it = new Intent(mContext, FloatContents.class);
				mContext.startActivity(it);
            }
            
        });
        ll.addView(button_option2);
        ll.addView(button_option);		
	}
}
