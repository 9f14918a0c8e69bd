/*
 * Read-only address holder whose eight String fields have no setters, so values come from
 * deserialization and a missing key stays null.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 服务地址，来自 user/address/list 的 result[i]。city 为城市拼音，cityName、area 为显示名称，isDefault "1" 为默认地址。
 */
public class AddressBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String address;
    private String area;
    private String city;
    private String cityName;
    /**
     * A String flag rather than a boolean: compare it with "1", where null or any other value
     * means not default.
     */
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
