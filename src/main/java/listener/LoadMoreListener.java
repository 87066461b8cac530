/*
 * Callback interface with one method, onLoadMore, which takes no direction argument.
 */
package listener;

public interface LoadMoreListener {

    void onLoadMore();
}
