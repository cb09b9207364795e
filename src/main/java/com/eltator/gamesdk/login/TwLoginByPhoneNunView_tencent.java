/*
 * Shows a phone-number login panel inside a login dialog: the user asks for a verification code
 * for the typed number, then sends the code to log in. A successful code request saves the server
 * result in mResult. Its session id is sent with the later login check, so login is refused with a
 * prompt until a code has been requested. On login success the returned LoginReturn becomes the
 * global session object, the float-view service starts with its credentials, the dialog closes and
 * a login report is sent. The back controls close the dialog, turn auto-login off and reopen the
 * login-type choice.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.dialog.TwLoginMobileBaseDialog;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;

public class TwLoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener {

private View mView;
private Activity mActivity;
private EditText mET_PhoneNumInput;
private EditText mET_VerificationCodeInput;
private CountDownTimerButton mBtn_GetVerificationCode;
private Button mBtn_LoginByPhoneNum;
private TextView eltator_tv_backtologintype,eltator_tv_sdkversion;
private ImageView eltator_img_backtologintype;
private TwLoginMobileBaseDialog mLoginDialog;
/**
 * Null until the first successful code request, and each later successful request replaces it. It
 * is never cleared, so after a failed request the earlier session id stays in use.
 */
private CommenHttpResult mResult;


    /**
     * Inflates the layout with a null root and does not call initView, so no listeners are set by
     * this constructor and the view fields stay unassigned.
     */
    public TwLoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, TwUtils.addRInfo("layout","eltator_login_phonenum_tencent"), null);
    }

    /**
     * The context is cast to Activity, so it must be one; it is used later for toasts, preferences
     * and restarting login. Passing this as root attaches the layout to the panel and returns the
     * panel itself, so findViewById on this and on mView finds the same children.
     */
    public TwLoginByPhoneNunView_tencent(Context context, TwLoginMobileBaseDialog twLoginDialog) {
        super(context);
        mLoginDialog = twLoginDialog;
        mActivity = (Activity)context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_tencent"),this);
        initView();
    }

    /**
     * Every control found here sends its clicks to onClick, which tells them apart by comparing
     * view references.
     */
    private void initView() {
        eltator_img_backtologintype = (ImageView)findViewById(TwUtils.addRInfo("id","eltator_img_backtologintype"));
        eltator_tv_backtologintype = (TextView)mView.findViewById(TwUtils.addRInfo("id","eltator_tv_backtologintype"));
        eltator_tv_sdkversion = (TextView)mView.findViewById(TwUtils.addRInfo("id","eltator_tv_sdkversion"));
        eltator_tv_sdkversion.setText("v3.3.9");
        mET_PhoneNumInput = (EditText)mView.findViewById(TwUtils.addRInfo("id","eltator_phonenum_input"));
        mET_VerificationCodeInput = (EditText)mView.findViewById(TwUtils.addRInfo("id","eltator_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton)mView.findViewById(TwUtils.addRInfo("id","eltator_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button)mView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        eltator_tv_backtologintype.setOnClickListener(this);
        eltator_img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v  == mBtn_GetVerificationCode){//获取验证码
            getVerificationCode();
        }else if(v == mBtn_LoginByPhoneNum){//手机号登录
            doPhoneLogin();
        }else if(v == eltator_tv_backtologintype || v == eltator_img_backtologintype){//返回登录类型
            mLoginDialog.dismissAllowingStateLoss();
            // isautologin is saved as false before login is called, so the preference is already
            // set when the login flow restarts with "1".
            SPUtils.put(mActivity, "isautologin", false);
            TwLoginControl.getInstance().login(mActivity, "1");
        }
    }

    private void getVerificationCode() {
        TwLoadingDialog.showDialogForLoading(mActivity,"验证码发送中",true);
        // The phone text is sent exactly as typed; any rejection from the server comes back
        // through onError as a toast.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult t) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send does not start it.
                        mBtn_GetVerificationCode.startTimer();
                        mResult = t;
                        String msg = "发送验证码成功";
                        ToastUtils.toastShow(mActivity, msg);
                    }

                    @Override
                    protected void onError( int ret, String msg) {
                        ToastUtils.toastShow(mActivity, msg);
                    }
                });
    }

    private void doPhoneLogin() {
        // mResult is the only guard. The phone field is not read again, so the check uses the
        // session from the last successful code request even if the number was edited since.
        if (null != mResult) {
            TwLoadingDialog.showDialogForLoading(mActivity,"登陆中...",true);
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            // The session is stored globally before the float-view service starts.
                            // The service gets uname and pwd from the same result and uses
                            // TwBaseInfo.gContext as its Activity, not mActivity.
                            TwBaseInfo.gSessionObj = results;
                            TwLoginControl.getInstance().startFloatViewService((Activity)TwBaseInfo.gContext
                                    , results.getUname(), results.getPwd(), true, "1");
                            mLoginDialog.dismissAllowingStateLoss();
                            //日志上报
                            LogReportUtils.getDefault().onLoginReport(results);
                        }

                        @Override
                        protected void onError( int ret, String msg) {
                            ToastUtils.toastShow(mActivity, msg);
                        }

                        @Override
                        public void onErrorData( int ret, String msg, String url, String mParameters) {
                            // super runs first so the adapter's own error handling still happens;
                            // the failed request's url and parameters then go to the login-error
                            // report.
                            super.onErrorData(ret, msg, url, mParameters);
                            LogReportUtils.getDefault().onLoginErrorReport(msg, url, mParameters);
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}
