package com.google.android.material.sidesheet;

import drag.DragHelper;

/**
 * Stands in for Material's SideSheetBehavior: i = viewDragHelper, h = state, r = setStateInternal.
 */
public class SideSheetBehavior {
    public DragHelper i;
    public int h;

    /**
     * Only stores the state; Material also notifies the sheet's callbacks and updates
     * accessibility.
     */
    public void r(int state) {
        h = state;
    }
}
