package view.refreshlayout;

/**
 * Told when a pull on a {@link MaterialRefreshLayout} starts a refresh.
 */
public abstract class MaterialRefreshListener {

    /**
     * Called on the UI thread when a released pull starts a refresh; the refresh lasts until
     * finishRefresh is called.
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
