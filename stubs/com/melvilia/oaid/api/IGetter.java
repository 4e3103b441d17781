/*
 * Stand-in for the device-id (OAID) library (not the real one): its answer.
 */
package com.melvilia.oaid.api;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
