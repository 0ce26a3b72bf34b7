package jd.wjlogin_sdk.util.http;

final class ExecuteTask
{

    final RequestManager owner;

    ExecuteTask(RequestManager rm)
    {
        this.owner = rm;
    }

    /**
     * Hands the owner's request to its task on the shared cached pool.
     */
    public final void execute()
    {
        owner.task.executeOnExecutor(RequestManager.executor, new HttpRequest[] { owner.request });
    }

}
