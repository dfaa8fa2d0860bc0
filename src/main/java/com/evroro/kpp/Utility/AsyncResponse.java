/*
 * Parses one server response string given at construction. ifSuccess and getMessage each re-parse
 * the whole string to read the success flag and message, and getUserDetail turns each entry of the
 * details array into a UserDetailItem with id, name and email. Parse errors are logged and
 * swallowed, so callers see false, a fixed error message, or a partial or empty list rather than
 * an exception. getCount reads the array stored by getUserDetail, so it depends on that call
 * having run first.
 */
package com.evroro.kpp.Utility;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncResponse {
    private static final String TAG = "AsyncResponse";

    private String response;
    private boolean success = false;
    private String message = "";

    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private ArrayList<Map<String, String>> arrayList;

    public AsyncResponse(String response) {
        this.response = response;
    }

    /**
     * A null response, or a missing or non-boolean success key, leaves success at its initial
     * false.
     */
    public boolean ifSuccess(){
        try {
            if (response != null) {
                jsonObject = new JSONObject(response);
                success = jsonObject.getBoolean(Constant.TAG_SUCCESS);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing data => "+e.toString());
        }

        return success;
    }

    /**
     * Reads the key Constant.MESSAGE ("message"), not TAG_MESSAGE; null input or a missing key
     * yields the fixed error text.
     */
    public String getMessage(){
        try {
            if (response != null) {
                jsonObject = new JSONObject(response);
                message = jsonObject.getString(Constant.MESSAGE);
            } else {
                message = "Some error occured. Please try again.";
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing data => "+e.toString());
            message = "Some error occured. Please try again.";
        }

        return message;
    }

    /**
     * jsonArray is set only by getUserDetail, so that must have run on a response with a details
     * array before this is called.
     */
    public int getCount() {
        return jsonArray.length();
    }

    public ArrayList<UserDetailItem> getUserDetail() {
        ArrayList<UserDetailItem> userListitem = new ArrayList<>();
        if (response == null) {
            return userListitem;
        }
        try {
            jsonObject = new JSONObject(response);
            Log.d("JSON Response : ", jsonObject.toString());
            jsonArray = jsonObject.getJSONArray(Constant.TAG_DETAILS);
            Log.d(TAG, "JSON Array : "+jsonArray);
            // Entries are added in array order; one entry lacking id, name or email throws out of
            // the loop, keeping only the items before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                // 	Getting user detail object
                JSONObject userobj = jsonArray.getJSONObject(i);
                UserDetailItem userItem = new UserDetailItem();
                String user_id = userobj.getString(Constant.TAG_ID);
                String nm = userobj.getString(Constant.NAME);
                String email = userobj.getString(Constant.EMAIL);

                userItem.setId(user_id);
                userItem.setName(nm);
                // Fields this response does not carry are set to empty strings, so every field of
                // the item holds a value.
                userItem.setLname("");
                userItem.setPhone("");
                userItem.setPhoneCode("");
                userItem.setEmail(email);
                userItem.setOnline("");
                userItem.setStatus("");
                userItem.setImage("");
                userItem.setCode("");
                userListitem.add(userItem);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing data : " + e.toString());
        }

        return userListitem;
    }
}
