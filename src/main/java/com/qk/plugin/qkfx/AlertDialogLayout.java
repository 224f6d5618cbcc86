/*
 * Builds a white, vertically stacked, horizontally centred view holding a fixed message line and a
 * close button. The button gets a fixed id so it can be found by id once the view is attached, and
 * no click action is set here.
 */
package com.qk.plugin.qkfx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AlertDialog 的内容：一行提示与关闭按钮（id 0x00002714）
 */
public class AlertDialogLayout extends LinearLayout {

	public AlertDialogLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Converts 16 dp to pixels, and the int cast truncates: a density of 2.0 gives 32 px and
		// 1.5 gives 24 px.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);

		TextView message = new TextView(context);
		message.setText("游戏暂时无法继续，请关闭后重新进入");
		message.setTextColor(Color.BLACK);
		message.setTextSize(16);
		addView(message);

		Button closeButton = new Button(context);
		closeButton.setId(0x00002714);
		closeButton.setText("关闭");
		addView(closeButton);
	}

	public ViewGroup.LayoutParams getMyLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
