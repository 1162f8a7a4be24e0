/*
 * An EditText that opens a number-entry dialog on each touch-down. The dialog parses what was
 * typed and, if it is an integer from 0 to 255, writes it into this field through commitChange;
 * otherwise it shows a short toast. The touch event is still passed to EditText, so the field
 * keeps its default touch handling.
 */
package net.bravozo.android.cliphweather.design;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

public class PopEditText extends EditText {
	String widgetTitle;
	Context context;
	
    public PopEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context=context;
    }

    public PopEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context=context;
    }

    public PopEditText(Context context){
        super(context);
        this.context=context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	// Only ACTION_DOWN opens the dialog, so one tap gives one dialog and not one per move or
    	// up event.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		showDialog();
    	}
        return super.onTouchEvent(event);


    }
    
    private void showDialog(){
    	final EditText et = new EditText(context);
    	// The number input type limits the keyboard, but empty text still reaches the positive
    	// handler, where Integer.valueOf throws NumberFormatException and the non-number toast is
    	// shown; a value too large for an int goes the same way.
    	et.setInputType(InputType.TYPE_CLASS_NUMBER);

    	new AlertDialog.Builder(context)
			.setTitle("0～255までの数字を入力")
			.setView(et)
			.setPositiveButton("決定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						int value = Integer.valueOf(et.getText()
								.toString());
						//ここでも数字チェック
						if (value < 0 || value > 255) {
							// For example, 300 gives this toast, while 255 or 0 goes on to
							// commitChange.
							showErrorToast("0～255の数字を入力してください");
						} else {
							commitChange(value);
						}
					} catch (NumberFormatException nfe) {
						showErrorToast("数字以外は入力できません");
					}
				}

			}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 何にもしない
				}
			})
			.show();

    }

	private void commitChange(int value) {

		// commitChange checks the range itself, so it keeps the 0 to 255 rule on its own; from the
		// dialog it only ever gets values that already passed the same check.
		if (value < 0 || value > 255) {
			showErrorToast("0～255の数字を入力してください");
		} else {
			setText(String.valueOf(value));
		}
	}

	private void showErrorToast(String errorMessage) {
		Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

	}


}
