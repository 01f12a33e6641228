/*
 * Receives calls from the Cordova web layer and turns each one into a broadcast Intent sent
 * through the hosting activity. execute matches the action name against three constants. A delete
 * sends action_delete with no extras, a grade reply sends four fields taken from the argument
 * array, and a first reply sends one topic ID. An unknown action sends nothing, yet execute still
 * returns true and never answers the callback context.
 */
package com.quavivik.coolbar.utils;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Title: STPlugin.java
 */
public class STPlugin extends CordovaPlugin
{

    private static final String TAG = "STPlugin";
    public static final String ACTION_DELETE_POST = "STDeletePost";
    public static final String ACTION_GRADE_REPLY = "STPostReply";
    public static final String ACTION_FIRST_REPLY = "STReplyTopic";

    /** (non-Javadoc)
     * @see org.apache.cordova.CordovaPlugin#execute(java.lang.String, org.json.JSONArray, org.apache.cordova.CallbackContext)
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        LogUtils.d(TAG, "action =  " + action);
        if (ACTION_DELETE_POST.equals(action))
        {
            sendDeletePostBroadcast();
        }
        else if (ACTION_GRADE_REPLY.equals(action))
        {
            sendGradeReplyBroadcast(args.toString());
        }
        else if (ACTION_FIRST_REPLY.equals(action))
        {
            sendFirstReplyBroadcast(args.toString());
        }
        return true;
    }

    private void sendGradeReplyBroadcast(String gradeResult)
    {
        // Parses the array's JSON text rather than its elements: ["12","34","56","bob"] loses its
        // brackets, splits into four quoted parts, and each part has its quotes removed below. A
        // comma inside a value shifts every later field, and fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String[] array = gradeResult.replace("[", "").replace("]", "").split(",");
        String topicID = array[0];
        String postID = array[1];
        String parentID = array[2];
        String strUserName = array[3];
        Intent intent = new Intent();
        intent.putExtra("key_reply_topicid", topicID.replace("\"", ""));
        intent.putExtra("action_grade_postid", postID.replace("\"", ""));
        intent.putExtra("action_grade_parentid", parentID.replace("\"", ""));
        intent.putExtra("action_grade_username", strUserName.replace("\"", ""));
        intent.setAction("action_grade_reply");
        // The intent has no component or package set, so it reaches every receiver registered for
        // action_grade_reply.
        cordova.getActivity().sendBroadcast(intent);

    }

    private void sendDeletePostBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("action_delete");                  
        cordova.getActivity().sendBroadcast(intent); 

    }
    private void sendFirstReplyBroadcast(String topic)
    {
        // The brackets and the quotes of a string argument are stripped.
        String topicID = topic.replace("[", "").replace("]", "").replace("\"", "");
                // The whole argument text becomes a single topic ID, so extra array elements stay
                // in it joined by commas; ["42","7"] gives "42,7".
                Intent intent = new Intent();
                intent.putExtra("key_reply_topicid", topicID.trim());
                intent.setAction("action_inner_reply");                  
                cordova.getActivity().sendBroadcast(intent);     
    }

}
