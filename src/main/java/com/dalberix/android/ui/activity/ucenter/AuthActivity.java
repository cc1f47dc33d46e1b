/*
 * Collects a real name, an ID number and photos of the front and back of an ID card, then submits
 * them for real-name authentication. Tapping a photo slot sets bFront and opens a sheet for
 * choosing the album or the camera. onActivityResult records the picked image's Uri, and
 * uploadImageFile posts it as request type 102 or 103. The shared responseListener stores the
 * returned URL and swaps the slot for a preview. The title bar's right button runs requestAuth,
 * which validates and posts type 114; on success, the next screen depends on the AUTH_INITIATOR
 * extra.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.activity.peizi.PeiziSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.IDCard;
import com.dalberix.library.utils.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthActivity extends BaseQuActivity {
	/**
	 * Intent extra key naming the screen that opened authentication; onSuccess and onBackPressed
	 * read it here, and BankAuthAddActivity reads and forwards it.
	 */
	public static final String AUTH_INITIATOR = "AUTH_INITIATOR";
	/**
	 * Initiator values; a missing extra reads as 0, which matches none of them and falls to the
	 * default branches.
	 */
	public static final int AUTH_INITIATED_BY_PEIZI = 1;
	public static final int AUTH_INITIATED_BY_PROFILE = 2;
	public static final int AUTH_INITIATED_BY_TIYAN = 3;
	public static final int AUTH_INITIATED_BY_MYPEIZI = 4;
	
	private EditText edName, edId;
	private TextView txName, txId;
	private ImageView ivPlaceholderFront, ivPlaceholderBack;
	private RelativeLayout rlOperate, rlOperateBg;
	private ImageView ivFront, ivBack;
	private ImageView ivFrontWatermark, ivFrontCross, ivBackWatermark, ivBackCross;
	/**
	 * Which card side the current pick targets; set by the placeholder click and read by the
	 * chooser title, the camera button, onActivityResult and uploadImageFile.
	 */
	private boolean bFront = false;
	/**
	 * Server URLs of the uploaded photos; an empty string means that side is not uploaded yet,
	 * which is what checkIdPhoto tests and what the cross buttons restore.
	 */
	private String frontUrl = "", backUrl = "";
	/**
	 * Filled from the intent when nameAuthed is true, otherwise overwritten by checkName and
	 * checkId before a submit.
	 */
	private String name = "", id = "";
	/**
	 * When true, the name and ID are shown read-only and both checks skip validation.
	 */
	private boolean nameAuthed = false;
	/**
	 * Local source of each side's image, used both for resizing before upload and for the preview
	 * after a successful upload.
	 */
	private Uri frontUri, backUri;
	
	/**
	 * Request codes that onActivityResult uses to tell an album pick from a camera capture.
	 */
	private static final int PICK_IMAGE = 100;
    private static final int TAKE_PICTURE = 101;
    
    /**
     * Receives the responses for all three request types and tells them apart by the type set in
     * RequestAttributes.
     */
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
        	showToast("系统繁忙，请稍后再试");
        }
        
        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            switch (type) {
            // 102: front image upload, 103: back image upload
            case 102:
            case 103:
            	if(result.isSuccess()) {
                    // Uploads use StringConverter, so the payload here is the image URL string.
                    String url = (String)result.getT();
                    
                    if (type == 102) {
                    	frontUrl = url;
                    	
                    	ViewGroup.LayoutParams lp = ivFront.getLayoutParams();
                        // The preview takes the placeholder's measured height so it fills the same
                        // slot; the placeholder is still measured at this point because it is
                        // hidden only afterwards.
                        lp.height = ivPlaceholderFront.getMeasuredHeight();
                        ImageUtil.setImageSrc(ivFront, frontUri, mContext);
                        ivFront.setLayoutParams(lp);
                        
                        ivPlaceholderFront.setVisibility(View.GONE);
                        ivFront.setVisibility(View.VISIBLE);
                        
                        // The watermark overlay is sized to the same slot height so it covers the
                        // preview exactly.
                        lp = ivFrontWatermark.getLayoutParams();
                        lp.height = ivPlaceholderFront.getMeasuredHeight();
                        ivFrontWatermark.setLayoutParams(lp);
                        
                        ivFrontWatermark.setVisibility(View.VISIBLE);
                    	  ivFrontCross.setVisibility(View.VISIBLE);
                    } else if (type == 103) {
                    	backUrl = url;
                    	
                    	ViewGroup.LayoutParams lp = ivBack.getLayoutParams();
                        lp.height = ivPlaceholderBack.getMeasuredHeight();
                        ImageUtil.setImageSrc(ivBack, backUri, mContext);
                        ivBack.setLayoutParams(lp);
                        
                        ivPlaceholderBack.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);
                        
                        lp = ivBackWatermark.getLayoutParams();
                        lp.height = ivPlaceholderBack.getMeasuredHeight();
                        ivBackWatermark.setLayoutParams(lp);
                        
                        ivBackWatermark.setVisibility(View.VISIBLE);
                        ivBackCross.setVisibility(View.VISIBLE);
                    }
                    
                    // Closes the album/camera sheet that the placeholder tap opened.
                    rlOperate.setVisibility(View.GONE);
                    rlOperateBg.setVisibility(View.GONE);
            	} else {
            		// Failure codes: -1 shows the server's own message, -2 a bad image format, -3
            		// a file over 10M, and any other code a generic failure.
            		int code = result.getCode();
            		if (code == -1)
            			showToast(result.getMsg());
            		else if (code == -2)
            			showToast("图片格式不正确");
            		else if (code == -3)
            			showToast("图片不能超过10M");
            		else
            			showToast("上传图片失败，请联系客服");
            	}
                break;
            // 114: real-name auth submission
            case 114:
                
            	if (result.isSuccess()) {
            		// Read from the intent at response time; 0 when the extra is absent.
            		int initiator = getIntent().getIntExtra(AUTH_INITIATOR, 0);
            		switch (initiator) {
            		// Shows the success page without finish(), so this screen remains under it in
            		// the back stack.
            		case AUTH_INITIATED_BY_PEIZI:
            			{
            				Intent in = new Intent(mContext, PeiziSuccActivity.class);
            	            startActivity(in);
            			}
            			break;
            		case AUTH_INITIATED_BY_MYPEIZI:
            		case AUTH_INITIATED_BY_PROFILE:
            			{
            				Intent in = new Intent(mContext, ProfileActionSuccActivity.class);
            				// ACTION_TYPE 1 is passed to the success page, and this screen is
            				// finished so back does not return to the form.
            				in.putExtra("ACTION_TYPE", 1);
            	            startActivity(in);
            	            finish();
            			}
            			break;
            		// For these cases nothing happens after a successful submit and the form stays
            		// open.
            		case AUTH_INITIATED_BY_TIYAN:
            		default:
            		}
            	} else {
            		showToast("实名认证请求失败，请联系客服");
            	}
                break;
            default:
                break;
            }
        }

    };
    
	@Override
	protected int setContentLayout() {
		return R.layout.activity_auth;
	}


	@Override
	protected void buildContentView() {
		edName = (EditText)findViewById(R.id.edit_name);
		edId = (EditText)findViewById(R.id.edit_id);
		txName = (TextView)findViewById(R.id.text_real_name);
		txId = (TextView)findViewById(R.id.text_id_number);
		ivPlaceholderFront = (ImageView)findViewById(R.id.iv_pic_placeholder_front);
		ivPlaceholderBack = (ImageView)findViewById(R.id.iv_pic_placeholder_back);
		ivFront = (ImageView)findViewById(R.id.iv_pic_front);
		ivFrontWatermark = (ImageView)findViewById(R.id.iv_watermark_front);
		ivFrontCross = (ImageView)findViewById(R.id.iv_cross_front);
		ivBack = (ImageView)findViewById(R.id.iv_pic_back);
		ivBackWatermark = (ImageView)findViewById(R.id.iv_watermark_back);
		ivBackCross = (ImageView)findViewById(R.id.iv_cross_back);
		rlOperate = (RelativeLayout)findViewById(R.id.rl_operation);
		rlOperateBg = (RelativeLayout)findViewById(R.id.rl_operation_bg);
		
		// Shared by both photo slots: the tapped slot gets the grey border, the other goes white,
		// and bFront records the side before the sheet opens.
		View.OnClickListener ocl = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard so it does not cover the sheet.
				hideSoftInputKeyboard();
				if (v.getId() == R.id.iv_pic_placeholder_front) {
					ivPlaceholderBack.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
					ivPlaceholderFront.setBackgroundResource(R.drawable.solid_grey_dash_border_e6);
					bFront = true;
				} else {
					ivPlaceholderFront.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
					ivPlaceholderBack.setBackgroundResource(R.drawable.solid_grey_dash_border_e6);
					bFront = false;
				}
				
				rlOperate.setVisibility(View.VISIBLE);
				rlOperateBg.setVisibility(View.VISIBLE);
			}
		};
		ivPlaceholderFront.setOnClickListener(ocl);
		ivPlaceholderBack.setOnClickListener(ocl);
		
		
		Button btn = (Button)findViewById(R.id.btn_from_album);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chooser title names the side selected by bFront.
				startActivityForResult(Intent.createChooser(intent, bFront ? "选择身份证正面" : "选择身份证反面"), PICK_IMAGE);
			}
		});
		
		btn = (Button)findViewById(R.id.btn_from_camera);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File photoFile = null;
			    try {
			        // If creation throws, photoFile stays null and the camera is not launched.
			        photoFile = createImageFile();
			    } catch (IOException ex) {
			        // Error occurred while creating the File
			        showToast("无法创建照片文件，请检查存储空间");
			    }
			    // Continue only if the File was successfully created
			    if (photoFile != null) {
			    	// The Uri is stored before launching because the camera writes to
			    	// EXTRA_OUTPUT. The TAKE_PICTURE result then uploads this stored Uri. If the
			    	// file cannot be created, a toast is shown and the camera is not opened.
			    	if (bFront)
			    		frontUri = Uri.fromFile(photoFile);
			    	else
			    		backUri = Uri.fromFile(photoFile);
			    	
			        // The camera writes the full image to this file instead of returning it in the
			        // result intent.
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			        startActivityForResult(intent, TAKE_PICTURE);
			    }
			     
			}
		});
		
		btn = (Button)findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only resets the borders and closes the sheet; bFront and any uploaded
				// URLs are left unchanged.
				ivPlaceholderFront.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
        		ivPlaceholderBack.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
        		rlOperate.setVisibility(View.GONE);
        		rlOperateBg.setVisibility(View.GONE);
			}
		});
		
		ivFrontCross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the front preview and brings back the empty slot.
				ivFront.setVisibility(View.GONE);
				ivFrontCross.setVisibility(View.GONE);
				ivFrontWatermark.setVisibility(View.GONE);
				
				ivPlaceholderFront.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
				ivPlaceholderFront.setVisibility(View.VISIBLE);
				
				// Clearing the URL makes checkIdPhoto require a new front upload; frontUri is kept
				// until the next pick replaces it.
				frontUrl = "";
			}
		});
		
		ivBackCross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivBack.setVisibility(View.GONE);
				ivBackCross.setVisibility(View.GONE);
				ivBackWatermark.setVisibility(View.GONE);
				
				ivPlaceholderBack.setBackgroundResource(R.drawable.solid_white_dash_border_e6);
				ivPlaceholderBack.setVisibility(View.VISIBLE);
				
				backUrl = "";
			}
		});
		
		FlierTitleBarLayout bar = (FlierTitleBarLayout)findViewById(R.id.auth_title_bar);
        bar.setTitleBarListener(new TitleBarListener() {

            @Override
            public void onLeftClicked(int type, View view) {
            	onBackPressed();
            }

            @Override
            public void onRightClicked(int type, View right) {
            	// The right title button is the submit action.
            	requestAuth();
            }
        });
        
		Intent i = getIntent();
        if (i != null) {
        	nameAuthed = i.getBooleanExtra("name_authed", false);
        	
        	// Either extra may be null if it was not supplied.
        	name = i.getStringExtra("name");
    		id = i.getStringExtra("id");
        }
        
        // Pre-authenticated users see plain text in place of the edit fields.
        if (nameAuthed) {
        	txName.setText(name);
        	txName.setVisibility(View.VISIBLE);
        	edName.setVisibility(View.GONE);
        	
        	txId.setText(id);
        	txId.setVisibility(View.VISIBLE);
        	edId.setVisibility(View.GONE);
        }
	}
	
	
	@Override
	public void onBackPressed() {
		Intent i;
		// PEIZI returns to MainActivity with REQUEST_TAB 3 and CLEAR_TOP, the two profile
		// initiators pop normally, and for TIYAN or a missing initiator the back press does
		// nothing.
		int initiator = getIntent().getIntExtra(AUTH_INITIATOR, 0);
		switch (initiator) {
		case AUTH_INITIATED_BY_PEIZI:
			{
			    i = new Intent(mContext, MainActivity.class);
				i.putExtra("REQUEST_TAB", 3);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			break;
		case AUTH_INITIATED_BY_MYPEIZI:
		case AUTH_INITIATED_BY_PROFILE:
			super.onBackPressed();
			break;
		case AUTH_INITIATED_BY_TIYAN:
		default:
		}
	}

	@Override
	protected void initViewData() {
		
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                	// The picked Uri is stored for the side that bFront marks when the result
                	// arrives, then uploaded at once.
                	if (data != null && data.getData() != null) {
	                	Uri _uri = data.getData();
						if (bFront)
							frontUri = _uri;
						else
							backUri = _uri;
						uploadImageFile();
                	}
                }

                break;
            // The camera path already stored its Uri before launch, so only the upload is left.
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    uploadImageFile();
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Makes a new file in the public Pictures directory named JPEG_<yyyyMMdd_HHmmss>_…jpg;
	 * createTempFile adds random characters, so two shots in the same second get different files.
	 */
	private File createImageFile() throws IOException {
			    // Create an image file name
			    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			    String imageFileName = "JPEG_" + timeStamp + "_";
			    File storageDir = Environment.getExternalStoragePublicDirectory(
			            Environment.DIRECTORY_PICTURES);
			    File image = File.createTempFile(
			        imageFileName,  /* prefix */
			        ".jpg",         /* suffix */
			        storageDir      /* directory */
			    );

			    return image;
			}
	
	/**
	 * The request type, not bFront, tells the response which side to update, so changing bFront
	 * while an upload is running does not redirect its result.
	 */
	private void uploadImageFile() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_API_UPLOAD_IMAGE);
        
        attrs.setType(bFront ? 102 : 103);
        attrs.setConverter(new StringConverter());
		try {
			// When the resized bytes are null, the method returns without sending a request or
			// showing a message.
			byte[] bytes = ImageUtil.resizeImage(bFront ? frontUri : backUri, mContext);
			if (bytes == null)
				return;
			InputStream is = new ByteArrayInputStream(bytes);
			RequestParams params = new RequestParams();
	        // The image goes as multipart part "x" with file name x.jpg.
	        params.put("x", is, "x.jpg");
	        attrs.setParams(params);

	        HttpRequestHelper.excutePostRequest(attrs, responseListener);
	        is.close();
		} catch (Exception e) {
			// Failures are reported through ErrorReport; the user sees no message.
			ErrorReport.reportException(e, "");
			e.printStackTrace();
		}
	}
	

	/**
	 * The name is trimmed and checked by Common.checkName only when it was not supplied as already
	 * authenticated.
	 */
	private boolean checkName() {
		if (!nameAuthed) {
			name = edName.getText().toString().trim();
			if (!Common.checkName(name)) {
				showToast("请输入中文姓名");
				return false;
			}
		}
		
		return true;
	}

	private boolean checkId() {
		if (!nameAuthed) {
			// Trimmed and upper-cased before validation, so a letter typed in lower case is
			// checked and sent in upper case.
			id = edId.getText().toString().trim().toUpperCase();
			if (!IDCard.validateCard(id)) {
				showToast("请输入正确的身份证号码");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The front is checked first, so at most one missing-photo message is shown.
	 */
	private boolean checkIdPhoto() {
		if (frontUrl.length() == 0) {
			showToast("请上传身份证正面照片");
			return false;
		}
		if (backUrl.length() == 0) {
			showToast("请上传身份证反面照片");
			return false;
		}
			
		return true;
	}

	private void requestAuth() {
		// The && chain stops at the first failed check, so only that check's message appears and
		// the later fields are not read.
		if (checkName() && checkId() && checkIdPhoto()) {
			UserState userState = ((QuApplication) getApplication()).getUserState();
			
			RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
	        attrs.setUrl(Constants.URL_AUTH_RNAME_SUBMIT);
	        attrs.setType(114);
	        attrs.setConverter(new GeneralConverter());
	        RequestParams params = new RequestParams();
	        // The session string is added only when it is non-empty.
	        if (userState.getQTString().length() > 0)
	        	params.add("web_qtstr", userState.getQTString());
	        params.add("name", name);
	        params.add("id", id);
	        params.add("photo_front", frontUrl);
	        params.add("photo_back", backUrl);
	        attrs.setParams(params);
	        attrs.setAJAX(true);
	        HttpRequestHelper.excutePostRequest(attrs,responseListener);
		}
	}
}
