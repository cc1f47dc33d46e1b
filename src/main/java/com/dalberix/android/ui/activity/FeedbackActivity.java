/*
 * Collects feedback text, an optional numeric contact and an optional picture, then posts them to
 * the feedback URL. Picking an image opens the system chooser; the returned Uri is resized and
 * uploaded first, and the path the server returns is kept in picUrl until submit or delete. Both
 * requests share responseListener, which tells them apart by the type set on RequestAttributes
 * (3010 for feedback, 3011 for the image) and shows the progress dialog from start to finish. A
 * successful submit opens FeedbackSuccActivity and closes this screen.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.ImageUtil;
import com.dalberix.library.utils.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FeedbackActivity extends BaseQuActivity {

	private EditText edFeedback;
	private EditText edMobileOrQQ;
	private ImageView imgAdd;
	private ImageView imgFeedback;
	private ImageView imgDelete;
	private static final int PICK_IMAGE = 100;
	/**
	 * Empty means no picture; submit sends the pics field only when this is non-empty.
	 */
	private String picUrl = "";
	
	/**
	 * Set from the picker result and used again to show the thumbnail once the upload succeeds.
	 */
	private Uri picUri = null;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void buildContentView() {

		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);

		titleBarLayout.getRightTextView().setTextColor(getResources().getColor(R.color.qcg_red));
		edFeedback = (EditText) findViewById(R.id.edit_feedback);
		edMobileOrQQ = (EditText) findViewById(R.id.edit_mobile);
		imgAdd = (ImageView) findViewById(R.id.image_add);
		imgFeedback = (ImageView) findViewById(R.id.image_feedback);
		imgDelete = (ImageView) findViewById(R.id.image_delete);
		imgAdd.setOnClickListener(clickListener);
		imgDelete.setOnClickListener(clickListener);
	}

	@Override
	protected void initViewData() {

	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int type, View v) {
			// 提交
			if (!checkFeedback())
				return;
			// The checks run in order and stop at the first failure, and each failing check shows
			// its own message before returning false.
			if (!checkMobileOrQQ())
				return;
			submit();
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.image_add:
					Intent intent = new Intent();
			        intent.setType("image/*");
			        intent.setAction(Intent.ACTION_GET_CONTENT);
			        startActivityForResult(Intent.createChooser(intent,"选择图片"), PICK_IMAGE);
					break;
				case R.id.image_delete:
					// Clearing picUrl drops the uploaded image from the next submit, and the UI
					// goes back to the add button.
					picUrl = "";
					imgFeedback.setVisibility(View.GONE);
					imgDelete.setVisibility(View.GONE);
					imgAdd.setVisibility(View.VISIBLE);
					break;
			}
			
		}
	};
	
	private boolean checkFeedback() {
		String ed = edFeedback.getText().toString().trim();
		// Length is counted after trim, so "  hello  " counts 5 and is rejected; 10 to 100
		// characters pass.
		if (ed.length() < 10) {
			showToast("意见反馈不能少于10个字");
			return false;
		}
		if (ed.length() > 100) {
			showToast("意见反馈不能大于100个字");
			return false;
		}
		return true;
	}

	private boolean checkMobileOrQQ() {
		String ed = edMobileOrQQ.getText().toString().trim();
		// An empty contact is allowed and is then not sent.
		if (ed.length() == 0) 
			return true;
		
		// A non-empty contact must be at least 4 characters and all digits per NumberUtils, e.g.
		// "123" fails on length, "1234a" fails on digits and "12345" passes.
		if (ed.length() < 4) {
    		showToast("号码不正确");
    		return false;
    	} else if (!NumberUtils.checkAllDigits(ed)) {
    		showToast("号码不正确");
    		return false;
    	} 
		
		return true;
	}
	
	private void submit() {
		String text = edFeedback.getText().toString().trim();
		String info = edMobileOrQQ.getText().toString().trim();
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_FEEDBACK);
		attrs.setType(3010);
		attrs.setConverter(new GeneralConverter());
				
		RequestParams params = new RequestParams();
		params.add("text", text);
		// contact is sent only when non-empty, which matches the empty case allowed by
		// checkMobileOrQQ.
		if(info.length()>0)
		params.add("contact", info);
		if(picUrl.length()>0)
		params.add("pics", picUrl);
		attrs.setParams(params);

		HttpRequestHelper.excutePostRequest(attrs, responseListener);
	}
	
	private void uploadImageFile()
	{
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_API_UPLOAD_IMAGE1);
		attrs.setType(3011);
		attrs.setConverter(new StringConverter());
		
		try {
			// A null result from resizeImage means the image could not be read, so nothing is
			// uploaded.
			byte[] data=ImageUtil. resizeImage(picUri, mContext);
			if(data==null) {
				showToast("图片读取失败");
				return;
			}
			InputStream image=new ByteArrayInputStream(data);
			RequestParams params = new RequestParams();
			// The image bytes go in multipart field x with the file name x.jpg.
			params.put("x", image, "x.jpg");
			
			attrs.setParams(params);
			HttpRequestHelper.excutePostRequest(attrs, responseListener);
			image.close();
		} catch (Exception e) {
			// A failure while reading or posting is reported with the picture Uri and shown as a
			// read failure.
			ErrorReport.reportException(e, picUri.toString());
			e.printStackTrace();
			showToast("图片读取失败");
		}
	}
	
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			showToast(error);
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			switch (type) {
			case 3010:
				if (result.isSuccess()) {
					activitySwitch(FeedbackSuccActivity.class);
					finish();
				} else {
					showToast(result.getMsg());
				}
				break;
			case 3011:
				if (result.isSuccess()) {
					// The upload response is taken as the stored picture path, which is later sent
					// as pics.
					picUrl=(String)result.getT();
					imgAdd.setVisibility(View.GONE);
			        ImageUtil.setImageSrc(imgFeedback,picUri,mContext);
					imgFeedback.setVisibility(View.VISIBLE);
					imgDelete.setVisibility(View.VISIBLE);
				} else {
					showToast(result.getMsg());
				}
				break;
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
	    // super runs first so BaseQuActivity still handles its login request code.
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    case PICK_IMAGE:
	        if(resultCode == RESULT_OK){  
	            // Ignores a cancelled pick and a result that carries no data.
	            if(data!=null && data.getData() != null){
	            	picUri=data.getData();
	            	uploadImageFile();
	            }
	        }
	        break;
	    }
	}
}
