/*
 * Shows a loading dialog that cannot be cancelled, with its style, layout and message view looked
 * up by name through CabbageResFinder. Dialog calls onCreate when the dialog is first shown, so
 * showDialog calls show before it sets the text, because progress_msg stays null until then.
 */
package jedi.cabbagesdk.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jedi.cabbagesdk.module.util.CabbageResFinder;

/**
 * Dialog that cannot be dismissed by the user. setCancelable(false) and the empty onBackPressed
 * mean only removeDialog closes it.
 */
public class CabbageProgressDialog extends Dialog {
	protected Context mContext;
	private View layout;
	private TextView progress_msg;

	public CabbageProgressDialog(Context context, AttributeSet attrs) {
		super(context, CabbageResFinder.getId(context, "style", "cbg_sdk_dialog"));
		this.mContext = context;
	}

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mContext, CabbageResFinder.getId(mContext, "layout", "huchi_sdk_progress_dialog"), null);
		setCancelable(false);
		setContentView(view);
		progress_msg = (TextView) findViewById(CabbageResFinder.getId(mContext, "id", "mango_sdk_progress_msg"));
	}

	public void removeDialog() {
		this.cancel();
	}

	public void showDialog(String msg) {
		try {
			this.show();
			progress_msg.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
