/*
 * Asks the user to confirm cancelling one financing order, whose id comes from the arguments and
 * is shown in the dialog. Confirming posts that id, and the shared listener matches the response
 * by its request type. On success it closes the dialog and tells the hosting MyPeiziActivity to
 * reload; on a rejected result it turns the inline hint into a red error. A transport failure only
 * hides the progress dialog and leaves the dialog open.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 * 取消配资
 */
public class CancelPeiziDialogFragment extends BaseQuDialogFragment{
    private TextView txPeiziID;
    private LinearLayout llHint;
    private ImageView ivHint;
    private TextView txHint;

    /**
     * Filled from the arguments in buildContentView, and the confirm button that triggers
     * cancelPeizi is only wired there, so a click always sends the loaded id.
     */
    private long peiziID = 0; // 配资订单id

    public static CancelPeiziDialogFragment newInstance(long pzId) {
        CancelPeiziDialogFragment dlg = new CancelPeiziDialogFragment();
        Bundle args = new Bundle();
        args.putLong("peizi_id", pzId);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Handles the post from cancelPeizi. The progress dialog is shown on start and hidden on every
     * outcome.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String error) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();

            switch(type) {
                // Must match the type set in cancelPeizi; other types fall through to the default
                // and are ignored.
                case 130:
                    if(result.isSuccess()) {
                        // The dialog is dismissed first. The reload cast needs the host to be
                        // MyPeiziActivity, and the null and finishing check skips it when the
                        // fragment is detached or the host is closing.
                        dismiss();
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            ((MyPeiziActivity)getActivity()).reload();
                        }
                    }else {
                        // The icon and colour are set here, so the hint shows as an error whatever
                        // the layout defines by default.
                        ivHint.setImageResource(R.drawable.red_cross);
                        txHint.setTextColor(getResources().getColor(R.color.qcg_red));
                        txHint.setText("取消配资失败，请联系客服");
                        llHint.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.dialog_cancel_peizi;
    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        txPeiziID = (TextView)contentView.findViewById(R.id.text_peizi_id);
        // Read here rather than kept from newInstance, so the id comes back from the arguments
        // when the fragment is recreated.
        peiziID = getArguments().getLong("peizi_id");
        txPeiziID.setText("" + peiziID);

        llHint = (LinearLayout)contentView.findViewById(R.id.ll_hint);
        ivHint = (ImageView)contentView.findViewById(R.id.img_hint_icon);
        txHint = (TextView)contentView.findViewById(R.id.text_hint);

        Button btn = (Button)contentView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPeizi();
            }
        });
        btn = (Button)contentView.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void initViewData() {

    }

    private void cancelPeizi() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(getActivity());
        attrs.setUrl(Constants.URL_UC_CANCEL_PEIZI);
        attrs.setType(130);
        // Only the success flag of the result is used in onSuccess; no payload is read.
        attrs.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("peizi_id", "" + peiziID);
        attrs.setParams(params);

        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }


}
