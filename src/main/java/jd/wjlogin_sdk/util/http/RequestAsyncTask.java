package jd.wjlogin_sdk.util.http;

import android.os.AsyncTask;

/**
 * Runs a request off the main thread and hands its result to the RequestManager on the main thread.
 */
final class RequestAsyncTask extends AsyncTask<HttpRequest, Void, Response> {

    private final RequestManager owner;

    RequestAsyncTask(RequestManager owner) {
        this.owner = owner;
    }

    @Override
    protected Response doInBackground(HttpRequest... requests) {
        // Only the first request is run; any further requests passed to execute are ignored.
        requests[0].execute();
        return requests[0].getResult();
    }

    @Override
    protected void onPostExecute(Response response) {
        // Runs on the main thread, so the owner may touch views here; a cancelled task skips this
        // call.
        owner.handleResponse(response);
    }
}
