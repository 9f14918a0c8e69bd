/*
 * Turns the "total" count in a server JSON reply into a page count at ten items a page.
 */
package com.dranonix.xiong.yuexi.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：根据返回的json的数据长度  获取显示的页数
 */
public class PageNumUtils {
    public static int getPageNum(JSONObject jsonObject) {
        int allPageNum = 0;
        try {
            int total = jsonObject.getInt("total");
            // Ceiling division: 25 gives 3 and 20 gives 2; 10 or fewer, zero included, gives 1,
            // and a missing or non-numeric total leaves 0.
            if(total > 10){
                if(total%10 ==0){
                    allPageNum = total / 10;
                }else{
                    allPageNum = total/10 + 1;
                }
            }else{
                allPageNum = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allPageNum;
    }

}
