/*
 * Declares an empty Serializable model type with no fields.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

public class PoiInfoBean implements Serializable {
}
