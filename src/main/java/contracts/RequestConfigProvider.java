/*
 * Joins both base request-config interfaces with a getter for the RequestConfig itself.
 */
package contracts;

import types.RequestConfigBase;
import types.RequestConfig;

import types.RequestConfigMarker;

public interface RequestConfigProvider extends RequestConfigBase, RequestConfigMarker {
    RequestConfig getConfig();
}
