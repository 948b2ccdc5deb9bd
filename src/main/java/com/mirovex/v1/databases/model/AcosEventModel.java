/*
 * One stored event as JSON text, keyed by eventId, which AcosEventModelAdapter maps to the _id
 * column.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AcosEventModel extends BaseModel {
    private int eventId;
    public String eventJson;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
