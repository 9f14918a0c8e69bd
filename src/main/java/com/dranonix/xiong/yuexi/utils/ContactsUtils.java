/*
 * Reads every row of the device contacts table and turns each into a ContactsBean, filling only
 * the display name from the cursor. The list is also kept in the static beanList, which each call
 * replaces with a fresh list.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dranonix.xiong.yuexi.model.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本机联系人的方法
 */
public class ContactsUtils {
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    public static List<ContactsBean> beanList = new ArrayList<ContactsBean>();

    /**
     * With no rows the list is empty; a null cursor is logged and also yields an empty list.
     */
    public static List<ContactsBean> getContactList(Context mContext) {
        beanList = new ArrayList<ContactsBean>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // The query passes a null projection and so returns all columns; the name column
                // is found by the display-name key held first in PHONES_PROJECTION.
                int nameFieldColumnIndex = cursor.getColumnIndex(PHONES_PROJECTION[0]);

                String name = cursor.getString(nameFieldColumnIndex);

                ContactsBean bean = new ContactsBean();
                bean.setName(name);
                bean.setPhoneNum("123");
                beanList.add(bean);
            }
            cursor.close();
        } else {
            MyLog.i("游标出错。。。");
        }
        return beanList;
    }
}
