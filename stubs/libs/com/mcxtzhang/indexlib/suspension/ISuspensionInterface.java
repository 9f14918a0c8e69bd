// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written for this app's callers only.
package com.mcxtzhang.indexlib.suspension;

/**
 * An item of a list with group title bands (see SuspensionDecoration).
 */
public interface ISuspensionInterface {
    /** Whether this item's group gets a title band. */
    boolean isShowSuspension();

    /** The group title; items of one group share it. */
    String getSuspensionTag();
}
