/*
 * Shows and edits the signed-in user's basic profile. buildContentView wires the views and calls
 * refreshData to post a profile request. All requests share responseListener, which tells replies
 * apart by the numeric type set on each request (3000 profile load, 3003 avatar upload, 3005
 * gender update) and then fills views or shows toasts. A new avatar comes from a bottom menu that
 * opens the gallery or the camera; onActivityResult then resizes and uploads the image, while a
 * gender choice is posted directly. Nickname, QQ and description are edited in separate screens
 * that get the old value under OLD_INFO and report back through Otto bus events, so the activity
 * stays registered on the bus until onDestroy.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.DescEvent;
import com.dalberix.android.bus.NicknameEvent;
import com.dalberix.android.bus.QQEvent;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.user.UserInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectWithTagConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.ImageUtil;
import com.dalberix.library.utils.TimeUtils;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseInfoActivity extends BaseQuActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the editing screens receive the field's current value.
     */
    public static final String OLD_INFO = "OLD_INFO";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick from a camera shot.
     */
    private static final int PICK_IMAGE = 100;
    private static final int TAKE_PICTURE = 101;

    private TextView txLoginName;
    private TextView txNickName;
    private TextView txGender;
    private TextView txLocation;
    private TextView txBirthday;
    private TextView txQq;
    private TextView txEmail;
    private TextView txDesc;
    private TextView txRegister;
    private ImageView ivAvatar;

    /**
     * Profile from the last successful 3000 reply, null until that reply arrives; onClick reads it
     * and the bus handlers write into it.
     */
    private UserInfo uInfo;

    /**
     * Menu views are inflated on first use and kept, so later dialogs reuse the same view and
     * listeners.
     */
    private View viewChooseAvatar;
    private View viewChooseGender;
    /**
     * Image to upload: set from the gallery result, or before the camera starts, to the file the
     * camera is told to write.
     */
    private Uri imgUri;
    private View mainView;
    /**
     * Gender picked in the menu, 1 for btn_man and 0 for btn_woman; kept so the 3005 reply can set
     * the label from it.
     */
    private int gender = 0;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_base_info;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        ivAvatar = (ImageView) findViewById(R.id.image_avatar);
        mainView = findViewById(R.id.layout_content_view);
        txLoginName = (TextView) findViewById(R.id.text_login_name);
        txNickName = (TextView) findViewById(R.id.text_nickname);
        txGender = (TextView) findViewById(R.id.text_gender);
        txLocation = (TextView) findViewById(R.id.text_location);
        txBirthday = (TextView) findViewById(R.id.text_birthday);
        txQq = (TextView) findViewById(R.id.text_qq);
        txEmail = (TextView) findViewById(R.id.text_email);
        txDesc = (TextView) findViewById(R.id.text_desc);
        txRegister = (TextView) findViewById(R.id.text_register);

        // Rows that open a menu or an editing screen; every click is routed to onClick below.
        int[] resIds = new int[]{R.id.rl_avatar, R.id.ll_nickname, R.id.ll_gender, R.id.ll_qq, R.id.ll_desc};
        for (int i = 0; i < resIds.length; i++) {
            findViewById(resIds[i]).setOnClickListener(this);
        }

        // Starts the profile load; the content stays invisible until fillData runs.
        refreshData();
        // Registering lets the @Subscribe handlers receive edits from the child screens; onDestroy
        // undoes it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMAGE:
                // A cancelled pick or a result without a Uri leaves imgUri as it was and uploads
                // nothing.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    imgUri = data.getData();
                    uploadImageFile();
                }
                break;
            case TAKE_PICTURE:
                // No data is read from the camera result, because the photo was written to the
                // file whose Uri is already in imgUri.
                if (resultCode == RESULT_OK) {
                    uploadImageFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                showChooseAvatarDialog();
                break;
            case R.id.ll_nickname:
                Intent nicknameIntent = new Intent(mContext, UpdateNickNameActivity.class);
                // The edited value comes back as a bus event, not as an activity result, so
                // startActivity is enough here.
                nicknameIntent.putExtra(OLD_INFO, uInfo.nickname);
                startActivity(nicknameIntent);
                break;
            case R.id.ll_gender:
                showChooseGenderDialog();
                break;
            case R.id.ll_qq:
                Intent qqIntent = new Intent(mContext, UpdateQQActivity.class);
                qqIntent.putExtra(OLD_INFO, uInfo.qq_number);
                startActivity(qqIntent);
                break;
            case R.id.ll_desc:
                Intent descIntent = new Intent(mContext, UpdateDescActivity.class);
                descIntent.putExtra(OLD_INFO, uInfo.desc);
                startActivity(descIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void showChooseAvatarDialog() {
        if (viewChooseAvatar == null) {
            viewChooseAvatar = getLayoutInflater().inflate(R.layout.layout_choose_pic, null);
            Button btnFromAlbum = (Button) viewChooseAvatar.findViewById(R.id.btn_from_album);
            Button btnFromCamera = (Button) viewChooseAvatar.findViewById(R.id.btn_from_camera);
            Button btnCancel = (Button) viewChooseAvatar.findViewById(R.id.btn_cancel);
            btnFromAlbum.setOnClickListener(chooseAvatarListener);
            btnFromCamera.setOnClickListener(chooseAvatarListener);
            btnCancel.setOnClickListener(chooseAvatarListener);
        }
        showMenuDialog(viewChooseAvatar, true);
    }

    private View.OnClickListener chooseAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_from_album:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "选择头像"), PICK_IMAGE);
                    break;
                case R.id.btn_from_camera:
                    Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    // If the file can't be created, a toast is shown and the camera is not
                    // started; the menu still closes below.
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        showToast("无法创建图片文件，请检查存储");
                    }

                    if (photoFile != null) {
                        // Saved before launch because the TAKE_PICTURE branch of onActivityResult
                        // uploads from imgUri.
                        imgUri = Uri.fromFile(photoFile);
                        intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(intentTake, TAKE_PICTURE);
                    }
                    break;
            }
            // Runs for every button, cancel included, so the menu always closes after a tap.
            dismissMenuDialog();
        }
    };

    private File createImageFile() throws IOException {
        // Gives names like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg; createTempFile adds a unique part
        // and creates the empty file, so two shots in the same second still get distinct files.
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

    private void uploadImageFile() {
        // Type 3003 sends the reply to the upload branch of responseListener, where
        // StringConverter's payload is cast to String and used as the new avatar URL.
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_API_UPLOAD_IMAGE);
        attrs.setType(3003);
        attrs.setConverter(new StringConverter());

        try {
            // A null result sends nothing and shows nothing; any exception here is printed and
            // swallowed.
            byte[] bytes = ImageUtil.resizeImage(imgUri, mContext);
            if (bytes != null) {
                InputStream is = new ByteArrayInputStream(bytes);
                RequestParams params = new RequestParams();
                // Multipart body: the image under the part name "x" with file name x.jpg, plus
                // imgtype=avatar.
                params.put("x", is, "x.jpg");
                params.put("imgtype", "avatar");
                attrs.setParams(params);
                HttpRequestHelper.excutePostRequest(attrs, responseListener);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 更新性别选择
    private View.OnClickListener chooseGenderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_man:
                case R.id.btn_woman:
                    // Only the two gender buttons reach this line; cancel just falls through to
                    // closing the menu.
                    gender = v.getId() == R.id.btn_man ? 1 : 0;
                    // The label is not changed here, only after a successful 3005 reply.
                    updateGender();
                    break;
            }
            dismissMenuDialog();
        }
    };

    private void showChooseGenderDialog() {
        if (viewChooseGender == null) {
            viewChooseGender = getLayoutInflater().inflate(R.layout.layout_choose_gender, null);
            Button btnMan = (Button) viewChooseGender.findViewById(R.id.btn_man);
            Button btnWoman = (Button) viewChooseGender.findViewById(R.id.btn_woman);
            Button btnCancel = (Button) viewChooseGender.findViewById(R.id.btn_gender_cancel);
            btnMan.setOnClickListener(chooseGenderListener);
            btnWoman.setOnClickListener(chooseGenderListener);
            btnCancel.setOnClickListener(chooseGenderListener);
        }
        showMenuDialog(viewChooseGender, true);
    }

    private void updateGender() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_UC_UPDATE_INFO);
        attrs.setType(3005);
        attrs.setConverter(new GeneralConverter());

        RequestParams params = new RequestParams();
        // Only the gender field is posted, as "1" or "0".
        params.add("gender", String.valueOf(gender));
        attrs.setParams(params);

        HttpRequestHelper.excutePostRequest(attrs, responseListener);
    }

    public void refreshData() {
        // Content stays hidden until a successful 3000 reply reaches fillData; on failure or an
        // error reply it remains invisible.
        mainView.setVisibility(View.INVISIBLE);
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_USER_INFO);
        attrs.setType(3000);
        // Parses the reply into a UserInfo, using the "base_info" tag; the 3000 branch casts
        // getT() to UserInfo.
        attrs.setConverter(new ObjectWithTagConverter<UserInfo>(UserInfo.class, "base_info"));
        HttpRequestHelper.excutePostRequest(attrs, responseListener);
    }

    /**
     * The login-name label shows the mobile number. Gender 1 gets the first label and any other
     * value the second. Description and QQ are written only when non-empty, otherwise the layout's
     * own text stays. The register date is ctime formatted as yyyy-MM-dd.
     */
    public void fillData(UserInfo uInfo) {
        ImageLoaderUtil.getImageLoader().displayImage(uInfo.avatar, ivAvatar);
        txLoginName.setText(uInfo.mobile);
        txNickName.setText(uInfo.nickname);
        txGender.setText(uInfo.gender == 1 ? "男" : "女");

        if (uInfo.desc != null && uInfo.desc.length() > 0) {
            txDesc.setText(uInfo.desc);
        }

        if (uInfo.qq_number != null && uInfo.qq_number.length() > 0) {
            txQq.setText(uInfo.qq_number);
        }

        txRegister.setText(TimeUtils.formatTime(uInfo.ctime, "yyyy-MM-dd"));
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * Each bus handler updates both the cached uInfo, so reopening the editor passes the new
     * value, and the visible label.
     */
    @Subscribe
    public void onNicknameChanged(NicknameEvent e) {
        uInfo.nickname = e.getNickname();
        txNickName.setText(e.getNickname());
    }

    @Subscribe
    public void onQQChanged(QQEvent e) {
        uInfo.qq_number = e.getQQ();
        txQq.setText(e.getQQ());
    }

    @Subscribe
    public void onDescChanged(DescEvent e) {
        uInfo.desc = e.getDesc();
        txDesc.setText(e.getDesc());
    }

    /**
     * Shared by all three requests: onStart shows the progress dialog, and cancel, failure and
     * success each dismiss it.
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
            // Cases match the types set in uploadImageFile (3003), refreshData (3000) and
            // updateGender (3005).
            switch (type) {
                case 3003:
                    if (result.isSuccess()) {
                        String url = (String) result.getT();
                        ImageLoaderUtil.getImageLoader().displayImage(url, ivAvatar);
                    } else {
                        // Code -1 shows the server's message, -2 and -3 show fixed texts about
                        // image format and the 10M limit, and any other code shows a generic
                        // failure text.
                        int code = result.getCode();
                        if (code == -1) {
                            showToast(result.getMsg());
                        } else if (code == -2) {
                            showToast("图片格式不正确");
                        } else if (code == -3) {
                            showToast("图片不能超过10M");
                        } else {
                            showToast("上传图片失败，请联系客服");
                        }
                    }
                    break;
                case 3000:
                    if (result.isSuccess()) {
                        uInfo = (UserInfo) result.getT();
                        fillData(uInfo);
                    }
                    break;
                case 3005:
                    if (result.isSuccess()) {
                        // The label follows the value that was sent, kept in gender, not a value
                        // from the reply.
                        txGender.setText(gender == 1 ? "男" : "女");
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int type, View view) {
            // The left title-bar button acts as back; the right one does nothing.
            onBackPressed();
        }

        @Override
        public void onRightClicked(int type, View view) {

        }
    };

}
