/*
 * Declares a supplier whose get method reports its outcome as an ErrorCode.
 */
package logo;

/**
 * 收集设备信息接口
 *
 */
public interface InfoSupplier {
    ErrorCode get();
}
