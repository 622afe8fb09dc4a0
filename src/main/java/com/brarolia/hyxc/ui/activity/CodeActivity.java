/*
 * Drives the SMS-code step of phone login and of binding a WeChat account to a phone. initData
 * reads the phone and, for binding, the WeChat openId, nickname and avatar URL from the intent,
 * then requests a code at once; the get-code button repeats that request. When CodeEditView
 * reports the entered code, the activity either logs in through LoginPresenter or binds through
 * WxBindPresenter, first downloading the avatar if a URL was given. Presenter results come back
 * through onSuccess and onError, keyed by tag. A code result starts a 60-second countdown, and a
 * login or bind result stores the session and opens MainActivity.
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.data.dao.UserInfoDao;
import com.brarolia.hyxc.presenter.CodePresenter;
import com.brarolia.hyxc.presenter.LoginPresenter;
import com.brarolia.hyxc.presenter.WxBindPresenter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.util.StatusBarUtil;
import com.brarolia.hyxc.ui.base.BaseMVPActivity;
import com.brarolia.hyxc.ui.view.CodeEditView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CodeActivity extends BaseMVPActivity {
    TextView hintTv;
    TextView getCodeTv;
    ImageView backIv;
    TextView phoneTv;

    //短信验证码
    CodeEditView codeEditView;
    //获取验证码
    CodePresenter codePresenter;
    //微信绑定手机
    WxBindPresenter wxBindPresenter;
    //登录
    LoginPresenter loginPresenter;
    //微信openId
    String openId;
    //头像
    String headImg;
    //昵称
    String nickName;
    String phoneNumber;
    /**
     * The phone number with every space removed. All requests use this form, while phoneNumber
     * keeps the form shown on screen.
     */
    private String rawPhone;
    /**
     * These three tags let onSuccess and onError tell the presenters' results apart; each
     * presenter is created with one of them.
     */
    String getCodeTag = "getCode";
    String wxBindPresenterTag = "WxBindPhonePresenter";
    String loginTag = "login";
    /**
     * Chooses the flow: true binds a WeChat account and false logs in by phone. It also picks the
     * code type sent to the server, "4" for bind and "3" for login, both passed as is.
     */
    boolean isBind = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code;
    }

    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v, Object obj) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                if (isBind) {
                    requestCode("4");
                } else {
                    requestCode("3");

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // Results that arrive after the screen has started finishing are ignored, so no views are
        // touched.
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag, tag)) {
                // A failed code request still starts the countdown, so the button is locked for
                // the same 60 seconds either way, with the server message shown in the hint.
                startCountdown();
            }
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag, tag)) {
                showToast(R.string.login_getcode_suc);
                startCountdown();
            } else if (TextUtils.equals(loginTag, tag)
                    || TextUtils.equals(wxBindPresenterTag, tag)) {
                // Login and bind share this branch, so both presenters must deliver a UserInfo.
                UserInfo userInfo = (UserInfo) obj;
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
                // Whenever a phone is known, the phone typed here replaces the mobile carried in
                // the returned user info.
                if (!TextUtils.isEmpty(rawPhone)) {
                    SpUtils.put("KEY_MOBILE", rawPhone);
                    userInfo.setMobile(rawPhone);
                }
                AMTApplication.setUserInfo(userInfo);
                UserInfoDao.getInstance().insert(userInfo);
                SpUtils.put("KEY_IS_LOGIN", true);
                // The session is saved in this order: preferences, the app-wide user, the
                // database, then the login flag, before leaving for MainActivity.
                IntentUtils.startActivity(this, MainActivity.class, true);
            }
        }
    }

    @Override
    public void initData() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightStatusBar(this, false);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        // The phone extra is required, because a missing one makes replaceAll fail on null. For
        // example, "123 4567" becomes "1234567".
        rawPhone = phoneNumber.replaceAll(" ", "");
        isBind = intent.getBooleanExtra("isBind", false);
        openId = intent.getStringExtra("openId");
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");
        // The first code is requested on entry, without waiting for a tap.
        if (isBind) {
            requestCode("4");
        } else {
            requestCode("3");

        }
        phoneTv.setText("验证码已发送至 " + phoneNumber);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(getCodeTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        codeEditView = findViewById(R.id.codeEditView);
        hintTv = findViewById(R.id.hint);
        getCodeTv = findViewById(R.id.get_code_tv);
        backIv = findViewById(R.id.back_iv);
        phoneTv = findViewById(R.id.phone);
        // Called by CodeEditView with the entered code as content; this is the only place that
        // sends login or bind.
        codeEditView.setOnInputEndCallBack(new CodeEditView.InputEndCallback() {
            @Override
            public void onInputEnd(String content) {
                if (isBind) {
                    if (wxBindPresenter == null) {
                        wxBindPresenter = new WxBindPresenter(wxBindPresenterTag, CodeActivity.this);
                    }
                    // files stays empty unless the avatar download succeeds, and the bind request
                    // carries whatever it holds.
                    final Map<String, File> files = new HashMap<>();
                    final Map params = new HashMap();
                    params.put("phone", rawPhone);
                    params.put("code", content);
                    params.put("openid", openId);
                    params.put("nickname", nickName);
                    // The same nickname is sent under both keys.
                    params.put("wx_nickname", nickName);
                    if (!TextUtils.isEmpty(headImg)) {
                        // The avatar is downloaded on a new thread, and the bind is sent from the
                        // main thread once the file is ready. bindUntilEvent drops the result if
                        // the activity is destroyed first.
                        Observable.just(headImg)
                                .map(new Function<String, File>() {
                                    @Override
                                    public File apply(@NonNull String s) {
                                        File face = ImageLoader.getInstance().downloadFile(s);
                                        // A failed download becomes File(""), which does not
                                        // exist, so the subscriber takes its error branch instead
                                        // of the chain receiving null, which RxJava's map rejects.
                                        if (face == null) {
                                            face = new File("");
                                        }
                                        return face;
                                    }
                                })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(CodeActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(@NonNull File file) {
                                        if (file == null || !file.exists()) {
                                            // No bind request is sent in this case; only the toast
                                            // appears.
                                            dismissLoading();
                                            showToast(R.string.base_info_error_img_hint);
                                        } else {
                                            files.put("head_img", file);
                                            CodeActivity.this.wxBindPresenter.bind(params, files);
                                        }
                                    }
                                });
                    } else {
                        // With no avatar URL, the bind is sent at once with an empty file map.
                        wxBindPresenter.bind(params, files);
                    }
                } else {
                    if (loginPresenter == null) {
                        loginPresenter = new LoginPresenter(loginTag, CodeActivity.this);
                    }
                    Map<String, String> params = new HashMap<>();
                    // Phone login sends type "1" as is, together with the stripped phone and the
                    // code.
                    params.put("type", "1");
                    params.put("phone",rawPhone);
                    params.put("code", content);
                    loginPresenter.login(params);
                }
            }

            @Override
            public void onTextChanged(String text) {

            }
        });
    }

    private void requestCode(String type) {
        // The presenter is made on first use and reused for later resends.
        if (codePresenter == null) {
            codePresenter = new CodePresenter(getCodeTag, this);
        }
        codePresenter.getCode(rawPhone, type);
    }

    /**
     * Set true while a countdown runs and false once it ends or fails.
     */
    private boolean isCounting = false;

    /**
     * 开始计时
     */
    private void startCountdown() {
        // interval fires at once and then every second. take(61) keeps ticks 0 to 60, which map
        // turns into 60 down to 0, so the label shows 60 first and 0 after 60 seconds. onComplete
        // then re-enables the button, and bindUntilEvent stops the timer on destroy.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long increase) throws Exception {
                        return 60 - increase;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Disabling the button on subscribe blocks further taps for the whole
                        // countdown.
                        isCounting = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        getCodeTv.setText(IntentUtils.getString(R.string.login_re_getcode, aLong));
                        getCodeTv.setTextColor(IntentUtils.getColor(R.color.color_cbcbcb));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the countdown early but restores the button the same way
                        // completion does.
                        isCounting = false;
                        setGetCodeEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        isCounting = false;
                        setGetCodeEnabled(true);
                    }
                });
    }

    /**
     * 设置获取验证码按钮
     *
     * @param enable
     */
    private void setGetCodeEnabled(boolean enable) {
        // Enabled uses the blue colour and disabled the grey used while counting; either way the
        // label becomes the retry text.
        getCodeTv.setEnabled(enable);
        if (enable) {
            getCodeTv.setTextColor(IntentUtils.getColor(R.color.color_008cff));
        } else {
            getCodeTv.setTextColor(IntentUtils.getColor(R.color.color_cbcbcb));
        }
        getCodeTv.setText(R.string.login_getcode_retry);
    }
}
