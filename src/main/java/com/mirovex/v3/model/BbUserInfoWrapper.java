/*
 * Gson model pairing a user's details from the "user" key with a relation from the "relation" key;
 * the accessors drop the m prefix of the field names.
 */
package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbUserInfoWrapper implements Serializable {
    private static final long serialVersionUID = -5370310746197191756L;
    /**
     * Declared with the fully qualified BbMediaUserInfo type, while its getter and setter speak of
     * basic details; both refer to this one field.
     */
    @SerializedName("user")
    @Expose
    private com.mirovex.v3.model.media.BbMediaUserInfo mBbMediaUserBasicDetails;
    @SerializedName("relation")
    @Expose
    private BbMediaRelation mBbMediaRelation;

    public com.mirovex.v3.model.media.BbMediaUserInfo getBbMediaUserBasicDetails() {
        return mBbMediaUserBasicDetails;
    }

    public void setBbMediaUserBasicDetails(com.mirovex.v3.model.media.BbMediaUserInfo bbMediaUserBasicDetails) {
        this.mBbMediaUserBasicDetails = bbMediaUserBasicDetails;
    }

    public BbMediaRelation getBbMediaRelation() {
        return mBbMediaRelation;
    }

    public void setBbMediaRelation(BbMediaRelation bbMediaRelation) {
        this.mBbMediaRelation = bbMediaRelation;
    }
}
