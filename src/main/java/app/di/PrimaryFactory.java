/*
 * A lazily created singleton V5.b_2. Its get calls ServiceModule.providePrimary on every call,
 * passes the result through V5.d_2.d and casts it to Service.
 */
package app.di;

public final class PrimaryFactory implements V5.b_2 {

    public static PrimaryFactory getInstance() {
        return PrimaryFactory.PrimaryHolder.INSTANCE;
    }

    public static Service providePrimary() {
        return  (Service) V5.d_2.d(ServiceModule.providePrimary());
    }

    @Override
    public Service get() {
        return providePrimary();
    }

    private abstract static class PrimaryHolder {
        private static final PrimaryFactory INSTANCE = new PrimaryFactory();
    }
}
