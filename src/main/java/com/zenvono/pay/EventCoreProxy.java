/*
 * Static pass-throughs to EventCore for initialising it, pushing events and editing shared public
 * data. Each call forwards only when isExists returns true, which the shown check always does.
 */
package com.zenvono.pay;

import android.content.Context;

import com.zenvono.event.EventCore;
import com.zenvono.event.EventName;

import java.util.HashMap;

public class EventCoreProxy {
    public static void init(Context context,String env,String channel){
        if(isExists()){
            EventCore.init(context,env,channel);
        }
    }

    public static void pushEvent(String eventId, HashMap<String,Object> params){
        if(isExists()){
            // The event id is wrapped in an EventName, and the second argument is passed as null.
            EventCore.pushEvent(new EventName(eventId),null,params);
        }
    }

    public static void addOrUpdatePublicData(HashMap<String,Object> content){
        if(isExists()){
            EventCore.addOrUpdatePublicData(content);
        }
    }

    public static void addOrUpdatePublicData(String key,Object value){
        if(isExists()){
            EventCore.addOrUpdatePublicData(key,value);
        }
    }

    public static void removePublicData(String key){
        if(isExists()){
            EventCore.removePublicData(key);
        }
    }

    private static boolean isExists(){
        return true;
    }
}
