// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud;

import com.estimote.sdk.exception.EstimoteServerException;

public interface Callback<T> {
    void success(T object);

    void failure(EstimoteServerException exception);
}
