/*
 * Handler that passes messages to an MC_TagView held through a WeakReference, so queued messages
 * do not keep the view alive. what 1 goes to parseResponse with arg1 and obj, and what 2 goes to
 * parseError with obj as text. Other codes, and messages for a view that has been collected, are
 * dropped.
 */
package com.telvolia.ylcrmapp.component;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RequestHandler extends Handler {
    public final  int RESPONSE_NEW_INTERFACE = 1;
    public final  int RESPONSE_ERROR = 2;
    WeakReference<MC_TagView> mrequest;

    public RequestHandler(MC_TagView request)
    {
        mrequest =  new WeakReference<MC_TagView>(request);
    }

    @Override
    public void handleMessage(Message msg) {
        try
        {
            MC_TagView request = mrequest.get();
            if(request != null)
            {
                switch (msg.what)
                {
                    case RESPONSE_NEW_INTERFACE:
                        request.parseResponse(msg.arg1, msg.obj);
                        break;
                    case RESPONSE_ERROR:
                        request.parseError(msg.arg1, msg.obj.toString());
                        break;
                }
                super.handleMessage(msg);
            }
        }catch( Exception e){}

    }
};
