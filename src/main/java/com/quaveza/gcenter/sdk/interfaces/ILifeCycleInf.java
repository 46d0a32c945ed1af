/*
 * A single onResume hook for objects that react to a resume.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface ILifeCycleInf {
    void onResume();
}
