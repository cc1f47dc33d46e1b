/*
 * Shows an informational dialog saying the pzId item cannot be extended again. It lists the
 * yanqi_peizi_id and its status string taken from the arguments. It sends no request, and its
 * single button only dismisses it.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;

public class YanqiHintDialogFragment extends BaseQuDialogFragment {

	public static YanqiHintDialogFragment newInstance(long pzId, long yanqiPZID, String status) {
		YanqiHintDialogFragment dlg = new YanqiHintDialogFragment();
        Bundle args = new Bundle();
        args.putLong("peizi_id", pzId);
        args.putLong("yanqi_peizi_id", yanqiPZID);
        // The ids and status are stored in the arguments Bundle so they survive recreation of the
        // fragment.
        args.putString("status", status);
        dlg.setArguments(args);
        return dlg;
	}
	
	@Override
	protected int setContentLayout() {
		return R.layout.dialog_yanqi_hint;
	}

	@Override
	protected void buildContentView(View contentView,
			Bundle savedInstanceState) {
		long pzId = getArguments().getLong("peizi_id");
		long yaPZId = getArguments().getLong("yanqi_peizi_id");
		String status = getArguments().getString("status");
		
		TextView tx = (TextView)contentView.findViewById(R.id.text_peizi_id);
		
		String hint = "配资项目(<font color=\"#0088cc\">"+pzId+"</font>)";
		hint += "已延期一个月，不能再次延期";
		tx.setText(Html.fromHtml(hint));
		
		// status is inserted into the HTML as given, so any markup it contains is rendered by
		// Html.fromHtml.
		hint = "延期配资单号<font color=\"#0088cc\">"+yaPZId+"</font>，当前处于<font color=\"#0088cc\">"+status+"</font>状态";
		TextView txStatus = (TextView)contentView.findViewById(R.id.text_yanqi_status);
		txStatus.setText(Html.fromHtml(hint));
		
		// This is the only button, and clicking it just dismisses the dialog.
		Button btn = (Button)contentView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@Override
	protected void initViewData() {
		
	}

}
