// Stand-in for the store's billing client (the Play store can't be had here). The app calls none of
// its members; purchases go through the billing stand-ins of the backend, which answer unpaid.
package billing;

public final class BillingClient {
    BillingClient() {}
}
