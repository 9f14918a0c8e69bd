/*
 * Checks the customer-service screen opened from the home tab's right icon: it shows the saved
 * city and the service number loaded from the server, dials either number, and opens the chat
 * page. A current city is saved first, because the screen takes the city name and local phone from
 * it.
 */
package com.dranonix.xiong.yuexi.ui.chat;

import android.content.Intent;
import android.webkit.WebView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CallActivityTest extends AppTestCase {

    @Test
    public void serviceIconOpensCallWhoseEntriesDialAndChat() throws Exception {
        // Only the fields the call screen reads are set.
        CurrentCityBean city = new CurrentCityBean();   // as the splash saves it from sys/allCity
        city.setName("上海");
        city.setPinyin("shanghai");
        city.setCityPhone("021-00000000");
        UserDataUtils.saveCurrentCity(RuntimeEnvironment.getApplication(), city);
        MainActivity main = launch(MainActivity.class);
        MainActivityTest.shownTab(main).findViewById(R.id.rightImg).performClick();
        CallActivity call = follow(main, CallActivity.class);
        assertEquals("上海地区", text(call, R.id.cityName));
        // The nationwide number comes from the server later, so the test waits for it to appear.
        waitFor("service number", () -> text(call, R.id.chinaNum).equals("400-000-0000"));

        call.findViewById(R.id.cityCall).performClick();
        Intent dial = started(call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-00000000", dial.getDataString());
        // A short settle between clicks lets the previous start finish before the next one is
        // checked.
        settle(20);
        call.findViewById(R.id.chinaCall).performClick();
        assertEquals("tel:400-000-0000", started(call).getDataString());
        settle(20);
        call.findViewById(R.id.sendMessage).performClick();
        // The chat entry opens a web screen that loads the customer-service page.
        ChatActivity chat = follow(call, ChatActivity.class);
        assertEquals("https://h5.service.example/html/kefu.html",
                shadowOf((WebView) chat.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
