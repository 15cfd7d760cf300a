/*
 * Process-wide singleton that starts each submitted Request on its own RequestTask and records it
 * in a list keyed by the request's tag. Requests are only added; nothing here removes them.
 */
package app.net.http;

import cn.calvito.le_android_sdk.NET.http.entity.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestManager {
    private HashMap<String, ArrayList<Request>> requestsByTag = new HashMap();
    private static RequestManager instance;

    private RequestManager() {
    }

    public static RequestManager getInstance() {

        if (null == instance) {
            instance = new RequestManager();
        }

        return instance;
    }

    public void submit(Request request) {
        new RequestTask(request).execute();
        // The request is recorded after its task has started; a null tag is a valid HashMap key.
        if (!this.requestsByTag.containsKey(request.tag)) {
            ArrayList requests = new ArrayList();
            this.requestsByTag.put(request.tag, requests);
        }

        (this.requestsByTag.get(request.tag)).add(request);
    }
}
