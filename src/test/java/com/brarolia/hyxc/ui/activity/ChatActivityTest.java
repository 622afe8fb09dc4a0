/*
 * Opens ChatActivity for peer "2" with two messages stored beforehand. It then checks what the
 * screen shows, that an empty send only toasts, and that a real send is stored, clears the input
 * and appears in chat_rv. TestApp.settle runs pending work and TestApp.text gathers the shown
 * texts, each followed by a newline, as the expected strings show.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.ChatBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.data.dao.ChatDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Chat with one user as the trend screens open it: the stored talk, sending, refusing empty input. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void showsStoredTalkSendsAndRefusesEmptyMessage() {
        // An empty UserInfo gives the screen a signed-in user with no fields set.
        AMTApplication.setUserInfo(new UserInfo());
        // Only the message stored for peer "2" should appear; the one for "3" checks the filter.
        ChatDao.getInstance().insert(new ChatBean("", "hello from Alice", "2", "1", 1));
        ChatDao.getInstance().insert(new ChatBean("", "to someone else", "3", "2", 2));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "2").putExtra("name", "Alice")).setup().get();
        TestApp.settle();
        String shown = TestApp.text(chat.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Alice\nhello from Alice\n"));
        assertTrue(shown, !shown.contains("to someone else"));

        EditText et = chat.findViewById(R.id.et);
        // Sending from the keyboard with an empty box must toast and leave the store at one
        // message.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(chat.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChatDao.getInstance().query("2").size());

        et.setText("hi Alice");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestApp.settle();
        List<ChatBean> stored = ChatDao.getInstance().query("2");
        assertEquals(2, stored.size());
        assertEquals("hi Alice", stored.get(1).getContent());
        // The sent message is stored with type 2, unlike the received one inserted with type 1.
        assertEquals(2, stored.get(1).getType());
        assertEquals("", et.getText().toString());
        assertTrue(TestApp.text(chat.findViewById(R.id.chat_rv)).endsWith("hello from Alice\nhi Alice\n"));
    }
}
