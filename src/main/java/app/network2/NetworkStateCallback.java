/*
 * A listener with one method that receives a u_2 and a b_2.
 */
package app.network2;

import app.network2.b_2;

import h4.u_2;

public interface NetworkStateCallback {
    void onNetworkStateChanged(u_2 network, b_2 state);
}
