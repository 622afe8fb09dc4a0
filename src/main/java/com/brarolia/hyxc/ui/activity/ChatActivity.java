/*
 * Shows a one-to-one chat with the user whose id and name arrive as intent extras, listing the
 * messages that ChatDao has stored under that id. initData relies on the views found in initView,
 * so initView must run first. Sending happens from the keyboard action: the text is stored as a
 * new ChatBean, the list is reloaded from the DAO and handed to ChatAdapter, and the input is
 * cleared. The activity is registered with RxBus from initView until onDestroy.
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.ChatBean;
import com.brarolia.hyxc.data.dao.ChatDao;
import com.brarolia.hyxc.presenter.ChatPresenter;
import com.brarolia.hyxc.recycler.adapter.ChatAdapter;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.KeyboardUtil;
import com.brarolia.hyxc.util.StatusBarUtil;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.BaseMVPActivity;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseMVPActivity {
    PublicTitle titleBar;
    EditText inputEdit;
    RecyclerView chatRecycler;
    ChatAdapter chatAdapter;
    ChatPresenter chatPresenter;
    /**
     * Tag handed to ChatPresenter; the view callbacks below receive a tag but ignore it in this
     * class.
     */
    String chatPresenterTag = "CopyContactPresenter";
    private ConfirmDialog messageDialog;
    /**
     * Backing list for the adapter; each DAO query replaces it wholesale rather than editing it in
     * place.
     */
    List<ChatBean> messageList = new ArrayList<>();
    private String userId;
    private String userName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v, Object obj) {
        // The title's back arrow closes the chat, and the head_left view opens UserDetailActivity
        // for the same userId.
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.head_left:
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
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
    }

    @Override
    public void onSuccess(String tag, Object obj) {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // userId is used unchanged as the DAO key and as the extra for the detail screen, and
        // userName goes straight into the title.
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("name");
        chatPresenter = new ChatPresenter(chatPresenterTag, this);
        titleBar.setTitleTv(userName);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The saved history is loaded before the adapter exists, so the first render already has
        // it.
        messageList = ChatDao.getInstance().query(userId);
        chatAdapter = new ChatAdapter(this, this);
        chatRecycler.setAdapter(chatAdapter);
        chatAdapter.setData(messageList);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Send, search, unspecified and a raw Enter key event all count as a send; any
                // other action is returned unhandled, so the default editor behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                }
                if (handled) {
                    // Empty text only shows a hint toast and leaves the keyboard open.
                    // Whitespace-only text is not empty, so it is sent.
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtil.hideKeyboard(inputEdit);
                        // Stores the current user's avatar, the text, the peer id and the current
                        // time in milliseconds as a string; the final argument 2 is passed as is.
                        ChatDao.getInstance().insert(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        messageList.add(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        // Re-reading from the DAO makes the list match storage, so the adapter
                        // shows what was saved rather than the in-memory append.
                        messageList = ChatDao.getInstance().query(userId);
                        chatAdapter.setData(messageList);
                        // Clearing comes last because the lines above read the message from this
                        // field.
                        inputEdit.setText("");
                    }
                }
                return handled;
            }
        });

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        chatRecycler = findViewById(R.id.chat_rv);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setFitsSystemWindows(true);
        titleBar.setup();
        inputEdit = findViewById(R.id.et);
        titleBar.setPadding(0, 0, 0, 0);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.setLightStatusBar(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    public void showMessageDialog(int actionType, String titleStr, String msg, String okStr, Object obj) {
        // A new dialog is built only when none is showing, so calls made while one is open are
        // dropped instead of stacking dialogs.
        if (messageDialog == null || !messageDialog.isShowing()) {
            messageDialog = new ConfirmDialog(this, actionType, titleStr, msg, okStr, true);
            messageDialog.setData(obj);
            messageDialog.setGravity(0);
            messageDialog.show();
        }
    }
}
