/*
 * Lists the icons a message can carry, each holding a drawable resource id, with NONE holding 0,
 * which Android never assigns as a resource id.
 */
package com.zenberel.delivery.client.ui.alerts;

public enum Icon {
    NONE(0),
    WARNING(android.R.drawable.ic_dialog_alert),
    INFO(android.R.drawable.ic_dialog_info)
    ;

    final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }
}
