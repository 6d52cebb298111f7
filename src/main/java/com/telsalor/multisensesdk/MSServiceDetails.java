/*
 * Describes a service as a tree. Each node holds display data, a code, a group, a default auth
 * flow and child services, plus a payload attached later. fromJSON builds the tree recursively
 * from a server object. The Parcelable methods flatten and rebuild it, including every child, in
 * one fixed field order.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MSServiceDetails implements Parcelable {

    //region Properties

    private final String mName;
    private final String mIconURL;
    private final String mCode;
    private final String mClientHandlerType;
    private final ArrayList<MSServiceDetails> mChilds;
    private final String mServiceGroupName;
    private final int mServiceGroupId;
    private final MSAuthFlow mAuthFlow;

    /**
     * The only mutable field: fromJSON leaves it null and setPayload fills it in afterwards.
     */
    private MSVerificationPayload mPayload;

    //endregion

    //region Constructors / Factory

    MSServiceDetails(String code) {
        // Builds a code-only node: every other field is null and the group ID is 0, unlike the -1
        // that fromJSON uses when the key is absent.
        this(null,null,null,code,null, null, 0, null, null);
    }

    MSServiceDetails(String name, ArrayList<MSServiceDetails> childs, String iconURL, String code, String clientHandlerType, String serviceGroupName, int serviceGroupId, MSAuthFlow authFlow, MSVerificationPayload payload)  {
        mName = name;
        mChilds = childs;
        mIconURL = iconURL;
        mCode = code;
        mClientHandlerType = clientHandlerType;
        mPayload = payload;
        mAuthFlow = authFlow;
        mServiceGroupId = serviceGroupId;
        mServiceGroupName = serviceGroupName;
    }

    public MSAuthFlow getAuthFlow() {
        return mAuthFlow;
    }

    public int getServiceGroupId() {
        return mServiceGroupId;
    }

    public String getServiceGroupName() {
        return mServiceGroupName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing either side alone corrupts every
     * field after the change.
     */
    protected MSServiceDetails(Parcel in) {
        mName = in.readString();
        // Recurses through CREATOR for each child. A null list written by writeTypedList comes
        // back as null, so a code-only node keeps mChilds null.
        mChilds = in.createTypedArrayList(MSServiceDetails.CREATOR);
        mIconURL = in.readString();
        mCode = in.readString();
        mClientHandlerType = in.readString();
        mServiceGroupName = in.readString();
        mServiceGroupId = in.readInt();
        mAuthFlow = in.readParcelable(MSAuthFlow.class.getClassLoader());
        mPayload = in.readParcelable(MSVerificationPayload.class.getClassLoader());
    }

    static MSServiceDetails fromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;

        ArrayList<MSServiceDetails> childs = new ArrayList<>();
        // isNull is true both for a missing key and for JSON null, so either case yields an empty
        // child list rather than null.
        JSONArray array = jsonObject.isNull("Childs") ? null : jsonObject.getJSONArray("Childs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MSServiceDetails child = MSServiceDetails.fromJSON(obj);
                childs.add(child);
            }
        }

        // DefaultAuthFlow and the Id, Flow and Fallback inside it are required. A missing one
        // makes the whole parse throw JSONException, and that includes a parent whose child is
        // malformed.
        JSONObject authFlowObj = jsonObject.getJSONObject("DefaultAuthFlow");
        MSAuthFlow authFlow = new MSAuthFlow(authFlowObj.getInt("Id"), authFlowObj.getString("Flow"), authFlowObj.getString("Fallback"));
        // Among the scalar fields only ServiceGroupId is optional, defaulting to -1; the payload
        // always starts null.
        return new MSServiceDetails(
                jsonObject.getString("Name"),
                childs,
                jsonObject.getString("Icon"),
                jsonObject.getString("Code"),
                jsonObject.getString("ClientHandlerType"),
                jsonObject.getString("ServiceGroupName"),
                jsonObject.optInt("ServiceGroupId", -1), authFlow, null
        );
    }

    //endregion

    //region Getters

        public String getName() {
            return mName;
        }

        public ArrayList<MSServiceDetails> getChilds() {
            return mChilds;
        }

        public String getIconURL() {
            return mIconURL;
        }

        public String getCode() {
            return mCode;
        }

        String getClientHandlerType() {
            return mClientHandlerType;
        }

        MSVerificationPayload getPayload() {
            return mPayload;
        }

        void setPayload(MSVerificationPayload payload)   {
            mPayload = payload;
        }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mChilds);
        dest.writeString(mIconURL);
        dest.writeString(mCode);
        dest.writeString(mClientHandlerType);
        dest.writeString(mServiceGroupName);
        dest.writeInt(mServiceGroupId);
        // Flag 0 passes no write options to the nested parcelables; a null payload is written as a
        // null marker and read back as null.
        dest.writeParcelable(mAuthFlow, 0);
        dest.writeParcelable(mPayload, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MSServiceDetails> CREATOR = new Creator<MSServiceDetails>() {
        @Override
        public MSServiceDetails createFromParcel(Parcel in) {
            return new MSServiceDetails(in);
        }

        @Override
        public MSServiceDetails[] newArray(int size) {
            return new MSServiceDetails[size];
        }
    };

    //endregion
}
