/*
 * Runs a RequestManager's prepared task on the manager's shared thread pool, passing the manager's
 * request as the only argument.
 */
package jd.wjlogin_sdk.util.http;

final class ExecuteTask
{

    final RequestManager owner;

    ExecuteTask(RequestManager owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        owner.task.executeOnExecutor(RequestManager.executor, new HttpRequest[] { owner.request });
    }

}
