/*
 * Stand-in for the Y_DividerItemDecoration library, which no registry serves: c_2 is the name
 * under which two callers take the divider that Y_DividerBuilder.create() returns.
 */
package com.yanyusong.y_divideritemdecoration;

public class c_2 extends Y_Divider {

    c_2(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        super(left, top, right, bottom);
    }
}
