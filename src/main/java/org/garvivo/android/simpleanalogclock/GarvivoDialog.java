/*
 * A Dialog styled with Garvivo_Dialog, whose garvivo_dialog layout supplies a root LinearLayout.
 * setView fills that root with one view given by the caller.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GarvivoDialog extends Dialog {

	// レイアウト
	private LinearLayout mLayoutRoot;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public GarvivoDialog(Context context) {
		super(context, R.style.Garvivo_Dialog);
		setContentView(R.layout.garvivo_dialog);
		// レイアウト参照
		mLayoutRoot = findViewById(R.id.LayoutRoot);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * ダイアログの中身をセットする
	 * @param view 中身
	 */
	public void setView(View view) {
		// Clearing first keeps at most one content view in the root, so repeated calls replace the
		// content rather than stack it.
		mLayoutRoot.removeAllViews();
		mLayoutRoot.addView(view);
	}

	/**
	 * ダイアログの中身をセットする(LayoutParamsも指定)
	 * @param view 中身
	 * @param params LayoutParams
	 */
	public void setView(View view, ViewGroup.LayoutParams params) {
		mLayoutRoot.removeAllViews();
		mLayoutRoot.addView(view, params);
	}
}
