/*
 * Shows a dialog over an activity that the user cannot cancel. When its close button is tapped, it
 * either tells the platform's exit notifier or finishes the activity and ends the process.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hndyuc.Platform;

public class AlertDialog extends Dialog{

	private Button closeButton;
	private Activity mActivity;

	public AlertDialog(Activity context) {
		// The theme is looked up by resource name at run time, so that style must exist in the
		// host app's package.
		super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
		mActivity = context;
		
		setCancelable(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		AlertDialogLayout layout = new AlertDialogLayout(context);

		setContentView(layout, layout.getMyLayoutParams());

		// If the layout holds no view with this numeric id, no close handler is attached and the
		// dialog can only be dismissed from code.
		closeButton = findViewById(0x00002714);
		if(closeButton != null)
		{
			closeButton.setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View v) {
					AlertDialog.this.dismiss();
					if (Platform.getInstance().getExitNotifier() != null) {
						Platform.getInstance().getExitNotifier().onSuccess();
					}
					else{
						mActivity.finish();
						System.exit(0);
					}
				}
			});
		}

	}

	@Override
	public void show() {
		super.show();
	}

}
