package com.dalravik.tingting.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A WeChat sign-in posts the token and open id in the event's data; the login and web screens read
 * them back, and an event keeps the last values it saw once its data no longer holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginEventTest {

    @Test
    public void readsTokenAndOpenIdAndKeepsTheLastOnes() {
        WeChatLoginEvent event = new WeChatLoginEvent();
        assertEquals("", event.getAccessToken());
        assertEquals("", event.getOpenId());

        event.data.putString("WX:Access_Token", "token-1");
        event.data.putString("WX:Open_Id", "open-1");
        assertEquals("token-1", event.getAccessToken());
        assertEquals("open-1", event.getOpenId());

        event.data.clear();
        assertEquals("token-1", event.getAccessToken());
        assertEquals("open-1", event.getOpenId());
    }
}
