package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/**
 * Chooses the region, also before signing in: the server then answers with the session that keeps
 * the region, which is stored.
 */
public class SetRegionTask extends SessionTask {
    private final long regionId;

    public SetRegionTask(long regionId, Context context) {
        super(context);
        this.regionId = regionId;
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.SET_REGION, null, "region_id", String.valueOf(regionId));
    }
}
