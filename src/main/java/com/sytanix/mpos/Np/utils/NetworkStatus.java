/*
 * Three states of a network request: success, error, loading.
 */
package com.sytanix.mpos.Np.utils;

public enum NetworkStatus {
    SUCCESS,
    ERROR,
    LOADING
}
