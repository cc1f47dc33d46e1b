/*
 * Composes and sends a social post, which can be a new topic, a comment on a project or a reply to
 * an existing post. buildContentView copies the intent extras into fields, pre-fills the editor
 * with a #title# or @name tag, and wires the title bar's right text and three picker icons; each
 * picker's result comes back through onActivityResult, which appends a tag to the text. A tap on
 * the right text, or a successful login, validates the text with checkPostContent and then calls
 * submitPost. submitPost sends a POST request of type 2014 whose answer goes to responseListener.
 * On success the listener opens a follow-up screen and finishes; on code 10003 it marks the user
 * logged out and asks for a login, which leads back to onLogin.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 *@descrp: 发表评论/观点
 */
public class PostActivity extends BaseQuActivity {
    /**
     * Callers put these extra keys and type values in the intent; the post type decides the
     * minimum length, the title, the pre-filled tag, the request parameter and the screen shown
     * after success.
     */
    public static final String POST_TYPE = "POST_TYPE";
    public static final int POST_TYPE_NEW = 0;
    public static final int POST_TYPE_REPLY = 1;
    public static final String REPLY_AT_USER_ID = "REPLY_AT_USER_ID";
    public static final String REPLY_AT_USER_NAME = "REPLY_AT_USER_NAME";
    public static final String POST_ID_TO_REPLY = "POST_ID_TO_REPLY";

    private EditText editPost;
    private ImageView imgAtUser;
    private ImageView imgAtProject;
    private ImageView imgAtStock;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * picker returned.
     */
    private final int AT_USER = 0;
    private final int AT_PROJECT = 1;
    private final int AT_STOCK = 2;

    /**
     * These defaults remain when an extra is missing; postId is sent only for replies, and a
     * simuId above 0 marks a comment on a project.
     */
    private int  postType = POST_TYPE_NEW;
    private long postId = 0;
    private long atUserId = 0;
    private long simuId = 0;
    private String simuTitle = "";
    private String atUserName = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_post;
    }

    @Override
    protected void buildContentView() {
        // Extras are read only when an intent exists; otherwise the field defaults above stay in
        // place.
        Intent intent = getIntent();
        if(intent != null){
            postType = intent.getIntExtra(POST_TYPE,POST_TYPE_NEW);
            postId = intent.getLongExtra(POST_ID_TO_REPLY,0);
            atUserId = intent.getLongExtra(REPLY_AT_USER_ID,0);
                    simuId = intent.getLongExtra("SIMU_ID",0);
                    simuTitle = intent.getStringExtra("SIMU_TITLE");
                    // Null strings become "" so that the later length check does not throw and the
                    // editor never shows "#null#".
                    if(simuTitle == null){
                        simuTitle = "";
                    }
            atUserName = intent.getStringExtra(REPLY_AT_USER_NAME);
            if(atUserName == null){
                atUserName = "";
            }
        }

        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);
        if(simuId > 0){
            titleBarLayout.getmCenterTextView().setText("发表评论");
        }
        titleBarLayout.getRightTextView().setTextColor(getResources().getColor(R.color.qcg_red));
        // Submission hangs on this view listener, because the title bar listener's onRightClicked
        // is empty.
        titleBarLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPostContent()){
                    submitPost();
                }
            }
        });

        editPost = (EditText) findViewById(R.id.edit_post);
        imgAtUser = (ImageView) findViewById(R.id.image_at_user);
        imgAtProject = (ImageView) findViewById(R.id.image_at_project);
        imgAtStock = (ImageView) findViewById(R.id.image_at_stock);

        // The reply title is set after the project title, so a reply that also carries a simuId
        // shows the reply title; the #title# tag is pre-filled only for non-replies.
        if(postType == POST_TYPE_REPLY){
            titleBarLayout.getmCenterTextView().setText("回复话题");
        }
        else if(simuId > 0){            // 发表项目评论
            editPost.append("#" + simuTitle + "#");
        }

        // A reply to a named user starts with that name as a tag; for example, the name "Li" gives
        // "@Li ", and those four characters count toward the length limits.
        if(postType == POST_TYPE_REPLY && atUserName.length() > 0){ //回复某人的情况下，帅选@某人
            // @某人
            editPost.append("@" + atUserName + " ");
        }
        // Focus goes to the editor and the soft keyboard is forced open, so the user can type at
        // once.
        editPost.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        imgAtStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostActivity.this.mContext,AtStockActivity.class);
                startActivityForResult(intent,AT_STOCK);
            }
        });

        imgAtProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostActivity.this.mContext,AtProjectActivity.class);
                startActivityForResult(intent,AT_PROJECT);
            }
        });
        imgAtUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostActivity.this.mContext, AtUserActivity.class);
                startActivityForResult(intent, AT_USER);
            }
        });
    }

    @Override
    protected void initViewData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the text unchanged. Each tag is
        // appended at the end of the text, not at the cursor: "@nick " for a user, "#title#" for a
        // project and "$name " for a stock.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case AT_USER:
                    String nickName = data.getStringExtra("NICK_NAME");
                    editPost.append("@" + nickName + " ");
                    break;
                case AT_PROJECT:
                    String strSimuTitle = data.getStringExtra("SIMU_TITLE");
                    editPost.append("#" + strSimuTitle + "#");
                    break;
                case AT_STOCK:
                    String strStockCode = data.getStringExtra("stock_code");
                    String strStockName = data.getStringExtra("stock_name");
                    editPost.append("$" + strStockName + " ");
                    break;
            }
        }
    }

    @Override
    public void onLogin(boolean bSucc) {
        // A login started by a 10003 response ends here; on success the same text is checked and
        // sent again without another tap.
        if(bSucc && checkPostContent()){
            submitPost();
        }
    }

    /**
     * 检查发表的内容是否合法
     */
    private boolean checkPostContent() {
        // A new post needs at least 10 characters and a reply at least one, and both are capped at
        // 255. For example, a 9-character new post fails, a 1-character reply passes, and 256
        // characters of either kind fail. Each failure shows its own toast and returns false.
        boolean bRet = false;
        String content = editPost.getText().toString();
        if (postType == POST_TYPE_NEW) {
            if (content.length() < 10) {
                showToast("请输入最少10字");
                return bRet;
            }
        } else {
            if (content.length() == 0) {
                showToast("请输入内容");
                return bRet;
            }
        }
        if (content.length() > 255) {
            showToast("超过最大长度255字");
        } else {
            bRet = true;
        }
        return bRet;
    }

    /**
     * The left button acts as the back button.
     */
    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int buttonId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int buttonId, View view) {

        }
    };

    /**
     * The progress dialog opened in onStart is dismissed in both onFailed and onSuccess, so
     * neither outcome leaves it showing.
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String result) {
            dismissProgressDialog();
            showToast(result);
        }

        @Override
        public void onSuccess(int type, RequestTResult attr) {
            dismissProgressDialog();
            switch (type) {
                // 2014 matches the type that submitPost sets on its request.
                case 2014:
                    if(attr.isSuccess()){
                        // 发表评论，则跳转到评论列表或该评论的详情页
                        if(postType == POST_TYPE_NEW){
                            if(simuId > 0){ // 评论项目的
                                Intent intent = new Intent(mContext,ProjectPostListActivity.class);
                                intent.putExtra("SIMU_ID", simuId);
                                intent.putExtra("SIMU_TITLE", simuTitle);
                                // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the list screen
                                // already in the task and removes the screens above it, rather
                                // than stacking a second copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(mContext,PersonalHomepageActivity.class);
                                // The homepage receives the user id as a String, not as a long.
                                intent.putExtra("USER_ID", String.valueOf(QuApplication.instance().getUserState().getUserId()));
                                startActivity(intent);
                            }
                        }
                        else{
                            Intent intent = new Intent(mContext, PostDetailActivity.class);
                            intent.putExtra("POST_ID", postId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // The composer closes only after a successful post; when the post fails,
                        // it stays open with the text in place.
                        finish();
                    }
                    else{
                        // Code 10003 sets the logout flag and starts a login; onLogin then sends
                        // the post again.
                        if (attr.getCode() == 10003) {
                            QuApplication.instance().setLogout(true);
                            requestLogin();
                        } else {
                            showToast(attr.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void submitPost(){
        // Builds the request with the same type 2014 that responseListener checks, and attaches
        // the converter that produces the RequestTResult.
        RequestAttributes<RequestTResult> attr = new RequestAttributes<RequestTResult>(mContext);
        attr.setUrl(Constants.URL_SOCIAL_TOPIC_SUBMIT);
        attr.setType(2014);
        attr.setConverter(new GeneralConverter());

        RequestParams params = new RequestParams();
        params.add("text", editPost.getText().toString());
        // A reply adds reply_id; a project comment adds project_id; a plain new topic sends only
        // the text.
        if(postType != POST_TYPE_NEW){
            params.add("reply_id", String.valueOf(postId));
        }
        else{                           // 是评论还是新建帖子
            if(simuId > 0){             // 发表项目评论
                params.add("project_id", String.valueOf(simuId));
            }
        }
        attr.setParams(params);
        // The request runs asynchronously, and its progress and result come back through
        // responseListener.
        HttpRequestHelper.excutePostRequest(attr, responseListener);
    }
}
