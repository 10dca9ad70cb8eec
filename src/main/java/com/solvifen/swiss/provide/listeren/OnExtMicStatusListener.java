package com.solvifen.swiss.provide.listeren;

/**
 * Device event listener that the SDK stores; no event of its kind is dispatched.
 */
public interface OnExtMicStatusListener {
}
