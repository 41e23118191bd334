/*
 * Declares the feedback-submission result callbacks and provides setTitle, which writes the header
 * text and hands the back control the caller's listener; the layout must contain header_title and
 * back.
 */
package com.fenrorex.tour.activity.api;

import android.view.View;
import android.widget.TextView;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.tour.R;
import com.fenrorex.tour.presenter.api.AbstractFeedPresenter;

public abstract class AbstractFeedActivity extends MVPActivity<AbstractFeedPresenter> {

	public abstract void onSubmiteFeedSuccess();
	public abstract void onSubmiteFeedFailed();

	protected void setTitle(String titlie,View.OnClickListener listener) {
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		headertitle.setText(titlie);
		findViewById(R.id.back).setOnClickListener(listener);

	}
}
