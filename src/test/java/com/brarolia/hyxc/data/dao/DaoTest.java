/*
 * Exercises the three local stores through their singletons, plus the application's start-up
 * restore: chat messages filtered by peer, a user record written twice under one id, and a
 * qualification list written twice. Each test writes with getInstance().insert and then reads back
 * with query. For the user, the read goes through AMTApplication.onCreate after SpUtils names
 * which id is the signed-in one.
 */
package com.brarolia.hyxc.data.dao;

import static org.junit.Assert.assertEquals;

import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.ChatBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.bean.ZiZhiBean;
import com.brarolia.hyxc.util.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The local stores keep what they are given, and the app restores the signed-in user from them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Gson gson = new Gson();

    @Test
    public void chatMessagesComeBackPerPeerInOrder() {
        // The third argument is the id that query filters on and the fourth is what getTime
        // returns; the middle insert belongs to peer "8" and must be left out.
        ChatDao.getInstance().insert(new ChatBean("h", "first", "7", "100", 2));
        ChatDao.getInstance().insert(new ChatBean("h", "other peer", "8", "101", 2));
        ChatDao.getInstance().insert(new ChatBean("h", "second", "7", "102", 2));
        List<ChatBean> chat = ChatDao.getInstance().query("7");
        assertEquals(2, chat.size());
        assertEquals("first", chat.get(0).getContent());
        assertEquals("102", chat.get(1).getTime());
    }

    @Test
    public void storedUserIsRestoredAtStart() {
        // Both records share userId "5"; the checks on "Ann" and "k" show the later insert is the
        // one kept.
        UserInfoDao.getInstance().insert(gson.fromJson("{\"userId\":\"5\",\"nickName\":\"old\"}", UserInfo.class));
        UserInfoDao.getInstance().insert(gson.fromJson("{\"userId\":\"5\",\"nickName\":\"Ann\",\"token\":\"k\"}", UserInfo.class));
        // The stored main-user id is what lets onCreate find record "5"; onCreate is called by
        // hand so start-up runs again after the store is filled.
        SpUtils.put("KEY_MAIN_USER_ID", "5");
        ((AMTApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("Ann", AMTApplication.getUserInfo().getNickName());
        assertEquals("k", AMTApplication.getUserInfo().getToken());
    }

    @Test
    public void zizhiListIsReplacedByTheLatest() {
        ZiZhiDao.getInstance().insert(Arrays.asList(gson.fromJson("{\"id\":\"1\",\"title\":\"old\"}", ZiZhiBean.class)));
        // A second insert replaces the whole list rather than appending, so "old" is gone and
        // query gives B then C in the order passed.
        ZiZhiDao.getInstance().insert(Arrays.asList(gson.fromJson("{\"id\":\"2\",\"title\":\"B\"}", ZiZhiBean.class),
                gson.fromJson("{\"id\":\"3\",\"title\":\"C\"}", ZiZhiBean.class)));
        List<ZiZhiBean> list = ZiZhiDao.getInstance().query();
        assertEquals(2, list.size());
        assertEquals("C", list.get(1).getTitle());
    }
}
