// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity that keeps a list of live instances.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivity extends Activity {

    static final List<Cocos2dxActivity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[stand-in Cocos2dxActivity] onCreate " + getClass().getName());
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /** The engine calls this to hide the system bars again. */
    public void secondHide() {
        System.out.println("[stand-in Cocos2dxActivity] secondHide");
    }
}
