/*
 * Parses one server response string given at construction. ifSuccess and getMessage each re-parse
 * it and read the success flag and the message, while getUserDetail turns the details array into
 * UserDetailItem objects holding id, name and lname. Parse errors are logged and swallowed, so
 * callers get false, a fixed error message, or a partial or empty list instead of an exception.
 */
package com.evroro.kpp.Utility;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRegReponse {
    private static final String TAG = "AsyncResponse";

    private String response;
    private boolean success = false;
    private String message = "";

    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private ArrayList<Map<String, String>> arrayList;

    public AsyncRegReponse(String response) {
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
     * Returns the fixed error text both for a null response and for a missing message key.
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
        ArrayList<UserDetailItem> userListitem = new ArrayList<UserDetailItem>();
        if (response == null) {
            return userListitem;
        }
        try {
            jsonObject = new JSONObject(response);
            Log.d("JSON Response : ", jsonObject.toString());
            jsonArray = jsonObject.getJSONArray(Constant.TAG_DETAILS);
            Log.d(TAG, "JSON Array : "+jsonArray);
            // Items are added in array order; a malformed entry throws out of the loop, so the
            // list keeps only the entries before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                // 	Getting user detail object
                JSONObject userobj = jsonArray.getJSONObject(i);

                UserDetailItem userItem = new UserDetailItem();

                String user_id = userobj.getString(Constant.TAG_ID);

                // Keys are written as literals here, so changing Constant.NAME or Constant.LNAME
                // does not affect this parser.
                String nm = userobj.getString("name");

                String lnm = userobj.getString("lname");


                userItem.setId(user_id);
                userItem.setName(nm);
                userItem.setLname(lnm);
                userListitem.add(userItem);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing data : " + e.toString());
        }

        return userListitem;
    }
}
